/*
 * Shows the loaded extensions as a row of chips, and below them the home feed of whichever
 * extension is current. Two coroutines tied to the view's lifecycle watch MainActivity's extension
 * loader: one rebuilds the chips for each new list, the other builds a feed for each new current
 * extension. A chip click feeds into the second by changing the current extension.
 */
package dev.valvimex.echo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mayakapps.kache.OkioFileKacheLambda1
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.common.UiViewModel.Companion.applyInsets
import dev.valvimex.echo.ui.feed.FeedAdapter
import dev.valvimex.echo.ui.feed.FeedViewModel
import dev.valvimex.echo.widget.ScreenOwnerProducer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    val uiViewModel by lazy {
        ScreenViewModelLookup(this, ScreenOwnerProducer(this), 2)() as UiViewModel
    }
    val feedViewModel by lazy {
        // Lookup 1 with FragmentOwnerProducer 3 hands over this fragment's own view model store
        // rather than the activity's.
        ScreenViewModelLookup(this, FragmentOwnerProducer(3, this), 1)() as FeedViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    /** The loaded extensions by name, a click making one the current one; below them the current one's home feed. */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // OkioFileKacheLambda1 built from the view and 6 is cast to the receiver-lambda type
        // applyInsets takes; the suppression covers that unchecked cast.
        applyInsets(OkioFileKacheLambda1(view, 6) as UiViewModel.(UiViewModel.Insets) -> Unit)
        val loader = (requireActivity() as MainActivity).extensionLoader
        val chips = view.findViewById<ChipGroup>(R.id.extensions)!!
        viewLifecycleOwner.lifecycleScope.launch {
            // Null lists are skipped, and each new list clears the old chips first so they don't
            // pile up; an empty list leaves the row empty.
            loader.extensions.filterNotNull().collect { extensions ->
                chips.removeAllViews()
                extensions.forEach { extension ->
                    chips.addView(Chip(view.context).apply {
                        text = extension.metadata.name
                        setOnClickListener {
                            // The value is set before setCurrentExtension runs, so that call finds
                            // the clicked extension already current.
                            loader.current.value = extension
                            loader.setCurrentExtension()
                        }
                    })
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the work for the previous extension once a new one arrives.
            // Each extension gets a fresh FeedData keyed home:<extension id>, so its selected-tab
            // file differs from the library's.
            loader.current.filterNotNull().collectLatest { extension ->
                val client = extension.instance as? HomeFeedClient
                // An extension without HomeFeedClient still gets a feed. The NotSupported
                // exception is thrown only when FeedData.load calls this lambda, and its
                // runCatching keeps it as a failed result.
                FeedAdapter(this@HomeFragment, extension, feedViewModel.feedData("home:${extension.metadata.id}") {
                    (client ?: throw ClientException.NotSupported("HomeFeedClient")).loadHomeFeed()
                }).show(view)
            }
        }
    }
}
