package dev.valvimex.echo.ui.extensions

import androidx.fragment.app.Fragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.widget.`AppWidget$special$$inlined$inject$default$1`

/** The screens that show an extension's web page: one kept hidden, one with an app bar. */
object WebViewUtils {
    class Hidden : Fragment() {
        val viewModel by lazy {
            AppRepositoryFlowReceiverClosure1x1x1(10, this, `AppWidget$special$$inlined$inject$default$1`(this))() as ExtensionsViewModel
        }
    }

    class WithAppbar : Fragment() {
        val viewModel by lazy {
            AppRepositoryFlowReceiverClosure1x1x1(11, this, `AppWidget$special$$inlined$inject$default$1`(this))() as ExtensionsViewModel
        }
    }
}
