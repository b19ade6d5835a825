package dev.valvimex.echo.ui.main.search

import androidx.fragment.app.Fragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2

class SearchFragment : Fragment() {
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, SearchFragmentViewModelProducer(this), 7)() as UiViewModel
    }
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, SearchFragmentViewModelProducer(this), 8)() as SearchViewModel
    }
}

/** Owner producer: gives the screen it holds. */
class SearchFragmentViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner
}
