/*
 * On first read of viewModel, a ScreenViewModelLookup with this sheet as owner is invoked and its
 * result cast to CreatePlaylistViewModel.
 */
package dev.valvimex.echo.ui.playlist.create

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.widget.ScreenOwnerProducer

class CreatePlaylistBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 26)() as CreatePlaylistViewModel
    }
}
