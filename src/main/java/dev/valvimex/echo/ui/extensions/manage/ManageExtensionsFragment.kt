package dev.valvimex.echo.ui.extensions.manage

import androidx.fragment.app.Fragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.widget.`AppWidget$special$$inlined$inject$default$1`

class ManageExtensionsFragment : Fragment() {
    val viewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(22, this, `AppWidget$special$$inlined$inject$default$1`(this))() as ExtensionsViewModel
    }
}
