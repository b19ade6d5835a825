package dev.valvimex.echo.ui.extensions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import dev.valvimex.echo.databinding.FragmentGenericCollapsableBinding
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.media.MediaFragmentSpecialInlinedViewModelDefaultClosure2
import org.koin.core.parameter.parametersOf

class ExtensionInfoFragment : Fragment() {
    val extensionsViewModel by lazy {
        ViewModelLookups(5, this, `ExtensionInfoFragment$special$$inlined$viewModel$default$1`(this))() as ExtensionsViewModel
    }
    val viewModel by lazy {
        MediaFragmentSpecialInlinedViewModelDefaultClosure2(this, ExtensionInfoFragmentSpecialInlinedViewModelDefaultClosure1(this), { parametersOf() }, 2)() as ExtensionInfoViewModel
    }
    lateinit var binding: FragmentGenericCollapsableBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGenericCollapsableBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(OkioFileKacheLambda1(binding, 3) as UiViewModel.(UiViewModel.Insets) -> Unit)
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
