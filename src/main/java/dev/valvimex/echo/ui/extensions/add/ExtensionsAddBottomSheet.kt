/*
 * Holds an ExtensionsViewModel from ViewModelLookups 12 and an AddViewModel from lookup 13, both
 * found at first read.
 */
package dev.valvimex.echo.ui.extensions.add

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel

class ExtensionsAddBottomSheet : BottomSheetDialogFragment() {
    val extensionsViewModel by lazy {
        ViewModelLookups(12, this, ExtensionsAddBottomSheetViewModelProducer(this))() as ExtensionsViewModel
    }
    /**
     * A cast mismatch throws ClassCastException at first read.
     */
    val viewModel by lazy {
        ViewModelLookups(13, this, ExtensionsAddBottomSheetViewModelProducer(this))() as AddViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class ExtensionsAddBottomSheetViewModelProducer(val owner: ExtensionsAddBottomSheet) : () -> Any {
    /**
     * Hands back the sheet itself, given to both lookups.
     */
    override fun invoke(): Any = owner
}
