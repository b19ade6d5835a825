package dev.valvimex.echo.ui.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import dev.valvimex.echo.MainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UiViewModel : ViewModel() {
    /** Insets of a screen's content, in pixels. */
    data class Insets(val top: Int = 0, val bottom: Int = 0, val start: Int = 0, val end: Int = 0)

    /** The insets of the system bars, as the activity's window last gave them. */
    val systemInsets = MutableStateFlow(Insets())

    companion object {
        /** Hands [block] the activity's insets now and each time they change, while the fragment's view lives. */
        fun Fragment.applyInsets(block: UiViewModel.(Insets) -> Unit) {
            val uiViewModel = (requireActivity() as MainActivity).uiViewModel
            viewLifecycleOwner.lifecycleScope.launch {
                uiViewModel.systemInsets.collect { uiViewModel.block(it) }
            }
        }
    }
}
