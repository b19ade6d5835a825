package dev.valvimex.echo.ui.player.quality

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class QualitySelectionBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, AppWidgetInjectProducer(this), 24)() as PlayerViewModel
    }
}
