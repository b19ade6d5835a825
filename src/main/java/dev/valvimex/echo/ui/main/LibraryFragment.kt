/*
 * Shows the current extension's library feed and rebuilds it each time MainActivity's extension
 * loader switches extension. Its FeedViewModel comes from this fragment's own store. Its feed ids
 * start with library:, which keeps its data and selected tab apart from the home page's for the
 * same extension.
 */
package dev.valvimex.echo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mayakapps.kache.OkioFileKacheLambda1
import com.google.crypto.tink.PrimitiveSet
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.feed.FeedAdapter
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.widget.ScreenOwnerProducer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class LibraryFragment : Fragment() {
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 4)() as UiViewModel
    }
    val feedViewModel by lazy {
        // Lookup 3 takes the store of the fragment inside FragmentOwnerProducer 3, which is this
        // fragment.
        ScreenViewModelLookup(this, FragmentOwnerProducer(3, this), 3)() as FeedViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_library, container, false)

    /** The current extension's library feed. */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fab container and the swipe-refresh layout, paired in a PrimitiveSet, go to
        // applyInsets through OkioFileKacheLambda1 with 7. Each !! throws NullPointerException if
        // the layout lacks that id.
        applyInsets(OkioFileKacheLambda1(PrimitiveSet<Nothing>(view.findViewById<FrameLayout>(R.id.fabContainer)!!, view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!), 7) as UiViewModel.(UiViewModel.Insets) -> Unit)
        viewLifecycleOwner.lifecycleScope.launch {
            (requireActivity() as MainActivity).extensionLoader.current.filterNotNull().collectLatest { extension ->
                val client = extension.instance as? LibraryFeedClient
                // Without LibraryFeedClient, the NotSupported exception surfaces only when the
                // feed loads, where FeedData.load's runCatching stores it as a failure.
                FeedAdapter(this@LibraryFragment, extension, feedViewModel.feedData("library:${extension.metadata.id}") {
                    (client ?: throw ClientException.NotSupported("LibraryFeedClient")).loadLibraryFeed()
                }).show(view)
            }
        }
    }
}
