package dev.valvimex.echo.ui.player

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2

class PlayerFragment : Fragment() {
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, PlayerFragmentActivityViewModelProducer(this), 14)() as PlayerViewModel
    }
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, PlayerFragmentActivityViewModelProducer(this), 15)() as UiViewModel
    }
}

/** Owner producer: gives the activity of the screen it holds. */
class PlayerFragmentActivityViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner.requireActivity()
}
