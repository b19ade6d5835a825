/*
 * Inflates FragmentEditPlaylistBinding in onCreateView and stores it before returning its root, so
 * onViewCreated can use it, then hands an insets handler to applyInsets. The view model comes
 * lazily from a parameterized lookup with this fragment as owner and empty Koin parameters.
 */
package dev.valvimex.echo.ui.playlist.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import dev.valvimex.echo.databinding.FragmentEditPlaylistBinding
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.media.ParameterizedViewModelLookup
import dev.valvimex.echo.widget.ParameterizedOwnerProducer
import org.koin.core.parameter.parametersOf

class EditPlaylistFragment : Fragment() {
    val viewModel by lazy {
        ParameterizedViewModelLookup(this, ParameterizedOwnerProducer(this), { parametersOf() }, 7)() as EditPlaylistViewModel
    }
    lateinit var binding: FragmentEditPlaylistBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentEditPlaylistBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast checks only the erased two-argument function type, so wrong argument types
        // could fail when the handler runs, not here.
        applyInsets(OkioFileKacheLambda1(this, 12) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
