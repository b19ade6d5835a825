package dev.valvimex.echo.ui.playlist.edit

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.media.MediaFragmentSpecialInlinedViewModelDefaultClosure2
import dev.valvimex.echo.widget.AppWidgetSpecialInlinedInjectDefaultClosure1
import org.koin.core.parameter.parametersOf

class EditPlaylistFragment : Fragment() {
    val viewModel by lazy {
        MediaFragmentSpecialInlinedViewModelDefaultClosure2(this, AppWidgetSpecialInlinedInjectDefaultClosure1(this), { parametersOf() }, 7)() as EditPlaylistViewModel
    }
}
