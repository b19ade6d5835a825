package dev.valvimex.echo.ui.playlist.create

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class CreatePlaylistBottomSheet : BottomSheetDialogFragment() {
    val viewModel by lazy {
        ScreenViewModelLookup(this, AppWidgetInjectProducer(this), 26)() as CreatePlaylistViewModel
    }
}
