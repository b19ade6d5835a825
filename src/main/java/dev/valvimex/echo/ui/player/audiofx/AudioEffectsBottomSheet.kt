/*
 * Bottom sheet holding only a PlayerViewModel, resolved on first use through ScreenViewModelLookup
 * with ScreenOwnerProducer for this sheet.
 */
package dev.valvimex.echo.ui.player.audiofx

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.ScreenOwnerProducer

class AudioEffectsBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 17)() as PlayerViewModel
    }
}
