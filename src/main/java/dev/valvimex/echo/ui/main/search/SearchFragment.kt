/*
 * Lists search results for a query typed into the search view. The editor action writes the query
 * into SearchViewModel.query and passes the action id to the suspending hide function.
 * onViewCreated combines that flow with the extension loader's current extension, so each new
 * query and each new extension rebuilds the list, and collectLatest cancels a rebuild that is
 * still running. The feed comes from FeedViewModel under the key "search:<extension id>:<query>"
 * and is loaded through the extension's SearchFeedClient.
 */
package dev.valvimex.echo.ui.main.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.search.SearchView
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import coil3.disk.`DiskLruCache$launchCleanup$1`
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.helpers.ClientException
import com.umeng.analytics.pro.i
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.feed.FeedAdapter
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SearchFragment : Fragment() {
    /**
     * Each of the three view models is resolved on first use only, and its cast throws
     * ClassCastException if the lookup gives another type.
     */
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, SearchFragmentViewModelProducer(this), 7)() as UiViewModel
    }
    val viewModel by lazy {
        ScreenViewModelLookup(this, SearchFragmentViewModelProducer(this), 8)() as SearchViewModel
    }
    val feedViewModel by lazy {
        ScreenViewModelLookup(this, FragmentOwnerProducer(3, this), 10)() as FeedViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search, container, false)

    /** A query entered in the search view hides it and lists the current extension's search feed for the query. */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both views are required: findViewById gives null for a missing id, and the !! then
        // throws NullPointerException.
        val views = i(view.findViewById<SearchView>(R.id.searchView)!!, view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!)
        applyInsets(OkioFileKacheLambda1(views, 8) as UiViewModel.(UiViewModel.Insets) -> Unit)
        val hide = `DiskLruCache$launchCleanup$1`(views, null, 8) as suspend (Int) -> Unit
        views.searchView.editText.setOnEditorActionListener { text, actionId, _ ->
            viewModel.query.value = text.text.toString()
            // hide suspends, so it runs in a coroutine tied to the view's lifecycle, which is
            // cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { hide(actionId) }
            true
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val loader = (requireActivity() as MainActivity).extensionLoader
            // Nothing is shown until both values are non-null, and the query stays null until the
            // first entry. An open screen with an extension but no query therefore stays blank.
            combine(loader.current.filterNotNull(), viewModel.query.filterNotNull(), ::Pair).collectLatest { (extension, query) ->
                val client = extension.instance as? SearchFeedClient
                FeedAdapter(this@SearchFragment, extension, feedViewModel.feedData("search:${extension.metadata.id}:$query") {
                    (client ?: throw ClientException.NotSupported("SearchFeedClient")).loadSearchFeed(query)
                }).show(view)
            }
        }
    }
}

/** Owner producer: gives the screen it holds. */
class SearchFragmentViewModelProducer(val owner: Fragment) : () -> Any {
    override fun invoke(): Any = owner
}
