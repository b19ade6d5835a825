/*
 * Holds an ExtensionsViewModel from ViewModelLookups 16 and a LyricsViewModel from 17, both found
 * at first read; their producer hands over the sheet's activity, not the sheet.
 */
package dev.valvimex.echo.ui.extensions.list

import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.extensions.repo.ViewModelLookups
import dev.valvimex.echo.ui.extensions.ExtensionsViewModel
import dev.valvimex.echo.ui.player.more.lyrics.LyricsViewModel

class ExtensionsListBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ViewModelLookups(16, this, ExtensionsListBottomSheetActivityViewModelProducer(this))() as ExtensionsViewModel
    }
    val lyricsViewModel by lazy {
        ViewModelLookups(17, this, ExtensionsListBottomSheetActivityViewModelProducer(this))() as LyricsViewModel
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class ExtensionsListBottomSheetActivityViewModelProducer(val owner: ExtensionsListBottomSheet) : () -> Any {
    /**
     * requireActivity throws IllegalStateException if called while the sheet is detached.
     */
    override fun invoke(): Any = owner.requireActivity()
}
