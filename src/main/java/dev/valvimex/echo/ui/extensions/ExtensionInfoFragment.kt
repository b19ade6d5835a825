/*
 * Gives the extension-info screen an ExtensionsViewModel through ViewModelLookups 5 and an
 * ExtensionInfoViewModel through ParameterizedViewModelLookup with 2, both lazy and both given
 * this fragment by their producers. Once the view exists it registers OkioFileKacheLambda1 over
 * the binding with 3 as the insets callback.
 */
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
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import org.koin.core.parameter.parametersOf

class ExtensionInfoFragment : Fragment() {
    val extensionsViewModel by lazy {
        ViewModelLookups(5, this, ExtensionInfoFragmentViewModelProducer(this))() as ExtensionsViewModel
    }
    /**
     * The parameter lambda yields an empty Koin parameter list on each call.
     */
    val viewModel by lazy {
        ParameterizedViewModelLookup(this, ExtensionInfoFragmentOwnerProducer(this), { parametersOf() }, 2)() as ExtensionInfoViewModel
    }
    lateinit var binding: FragmentGenericCollapsableBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGenericCollapsableBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding passed here was set by onCreateView, which runs first.
        applyInsets(OkioFileKacheLambda1(binding, 3) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}

/** Owner producer: gives the screen it holds. */
class ExtensionInfoFragmentViewModelProducer(val owner: ExtensionInfoFragment) : () -> Any {
    /**
     * Hands back the fragment itself.
     */
    override fun invoke(): Any = owner
}

/** Owner producer: gives the screen it holds. */
class ExtensionInfoFragmentOwnerProducer(val owner: ExtensionInfoFragment) : () -> Any {
    /**
     * Same body as ExtensionInfoFragmentViewModelProducer; only the class differs.
     */
    override fun invoke(): Any = owner
}
