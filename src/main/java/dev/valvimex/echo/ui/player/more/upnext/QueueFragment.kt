package dev.valvimex.echo.ui.player.more.upnext

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2
import dev.valvimex.echo.ui.player.PlayerViewModel
import dev.valvimex.echo.widget.AppWidgetInjectProducer

class QueueFragment : Fragment() {
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, AppWidgetInjectProducer(this), 23)() as PlayerViewModel
    }
}
