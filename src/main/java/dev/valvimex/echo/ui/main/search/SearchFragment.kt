package dev.valvimex.echo.ui.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.search.SearchView
import com.drarazo.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import com.umeng.analytics.pro.i
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.main.MainFragmentSpecialInlinedActivityViewModelDefaultClosure2

class SearchFragment : Fragment() {
    val uiViewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, SearchFragmentViewModelProducer(this), 7)() as UiViewModel
    }
    val viewModel by lazy {
        MainFragmentSpecialInlinedActivityViewModelDefaultClosure2(this, SearchFragmentViewModelProducer(this), 8)() as SearchViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(OkioFileKacheLambda1(i(view.findViewById<SearchView>(R.id.searchView)!!, view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!), 8) as UiViewModel.(UiViewModel.Insets) -> Unit)
    }
}

/** Owner producer: gives the screen it holds. */
class SearchFragmentViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner
}
