package dev.valvimex.echo.ui.player.quality

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class QualitySelectionBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 24)() as PlayerViewModel
    }
}
