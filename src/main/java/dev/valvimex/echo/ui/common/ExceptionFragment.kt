/*
 * Inflates the error layout into binding, then, once the view exists, registers an
 * OkioFileKacheLambda1 built from this fragment with 1 as the insets callback.
 */
package dev.valvimex.echo.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mayakapps.kache.OkioFileKacheLambda1
import dev.valvimex.echo.databinding.FragmentExceptionBinding
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets

/** The screen of an error: its scrolling content and its floating buttons keep clear of the insets. */
class ExceptionFragment : Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentExceptionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentExceptionBinding.inflate(inflater, container).also { binding = it }.rootView

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called here, not in onCreateView, because applyInsets reads viewLifecycleOwner.
        applyInsets(OkioFileKacheLambda1(this, 1) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}
