package dev.valvimex.echo.ui.player.more.info

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class TrackInfoFragment : Fragment() {
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 19)() as TrackInfoViewModel
    }
}
