package dev.valvimex.echo.ui.player.sleep

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class SleepTimerBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, AppWidgetInjectProducer(this), 25)() as PlayerViewModel
    }
}
