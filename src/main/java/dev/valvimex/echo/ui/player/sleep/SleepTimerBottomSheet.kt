/*
 * On first read of viewModel, a ScreenViewModelLookup with this sheet as owner is invoked and its
 * result cast to PlayerViewModel.
 */
package dev.valvimex.echo.ui.player.sleep

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.ScreenOwnerProducer

class SleepTimerBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 25)() as PlayerViewModel
    }
}
