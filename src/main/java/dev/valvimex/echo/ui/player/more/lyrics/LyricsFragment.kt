package dev.valvimex.echo.ui.player.more.lyrics

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2
import dev.valvimex.echo.ui.player.PlayerViewModel

class LyricsFragment : Fragment() {
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, LyricsFragmentActivityViewModelProducer(this), 20)() as LyricsViewModel
    }
    val playerViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, LyricsFragmentActivityViewModelProducer(this), 21)() as PlayerViewModel
    }
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, LyricsFragmentActivityViewModelProducer(this), 22)() as UiViewModel
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class LyricsFragmentActivityViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner.requireActivity()
}
