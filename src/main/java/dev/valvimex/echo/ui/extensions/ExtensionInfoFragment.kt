package dev.valvimex.echo.ui.extensions

import androidx.fragment.app.Fragment
import dev.valvimex.echo.extensions.repo.AppRepositoryFlowReceiverClosure1x1x1
import dev.valvimex.echo.ui.media.MediaFragmentSpecialInlinedViewModelDefaultClosure2
import org.koin.core.parameter.parametersOf

class ExtensionInfoFragment : Fragment() {
    val extensionsViewModel by lazy {
        AppRepositoryFlowReceiverClosure1x1x1(5, this, `ExtensionInfoFragment$special$$inlined$viewModel$default$1`(this))() as ExtensionsViewModel
    }
    val viewModel by lazy {
        MediaFragmentSpecialInlinedViewModelDefaultClosure2(this, ExtensionInfoFragmentSpecialInlinedViewModelDefaultClosure1(this), { parametersOf() }, 2)() as ExtensionInfoViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class `ExtensionInfoFragment$special$$inlined$viewModel$default$1`(val `$this_viewModel`: ExtensionInfoFragment) : () -> Any {
    override fun invoke(): Any = `$this_viewModel`
}

/** Owner producer: gives the screen it holds. */
class ExtensionInfoFragmentSpecialInlinedViewModelDefaultClosure1(val thisViewModel: ExtensionInfoFragment) : () -> Any {
    override fun invoke(): Any = thisViewModel
}
