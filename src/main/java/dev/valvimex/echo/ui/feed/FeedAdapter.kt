/*
 * Turns a FeedData into rows and pages through it on demand. show wires the views and starts one
 * collector over the feed state and the selected tab; each emission rebuilds the tabs, empties
 * items and loads pages off the main thread, flattening each entry into FeedType rows. Between
 * pages the loop suspends on atEnd, which onBindViewHolder raises when the last row is bound, so
 * paging follows scrolling. Errors from loading, playing and downloading all end in failed.
 */
package dev.valvimex.echo.ui.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.databinding.ItemShelfMediaBinding
import dev.valvimex.echo.playback.listener.PlayerRadio
import dev.valvimex.echo.ui.download.DownloadViewModel
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.main.FragmentOwnerProducer
import dev.valvimex.echo.ui.main.ScreenViewModelLookup
import dev.valvimex.echo.ui.media.MediaFragment
import dev.valvimex.echo.ui.player.PlayerFragment
import dev.valvimex.echo.ui.player.PlayerViewModel
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * A screen's list of the feed [data] of [extension]: one row an item, shelf titles as headers, the next page loaded
 * when the list reaches its end. A track's click plays it and opens the player, another item's or a folder's opens
 * its media screen; a track's or radio's more button offers Download. A feed that needs a login opens the
 * extension's login screen; another error shows its message.
 */
class FeedAdapter(
    private val fragment: Fragment,
    private val extension: Extension<*>,
    private val data: FeedData,
) : RecyclerView.Adapter<FeedAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The fragment must be attached and its activity a MainActivity, or construction throws.
     */
    private val main = fragment.requireActivity() as MainActivity
    private val producer = FragmentOwnerProducer(0, fragment)
    /**
     * Looked up only on the first track click, through lookup 16.
     */
    private val playerViewModel by lazy { ScreenViewModelLookup(fragment, producer, 16)() as PlayerViewModel }
    private val downloadViewModel by lazy { ScreenViewModelLookup(fragment, producer, 11)() as DownloadViewModel }
    /**
     * Only touched on the main thread: paging returns from IO before it adds rows.
     */
    private val items = mutableListOf<FeedType>()
    /**
     * Raised by binding the last row, cleared after each page; the paging loop waits for it
     * between pages.
     */
    private val atEnd = MutableStateFlow(false)

    /**
     * Shows the feed in [view]'s list, inside its swipeRefresh (pulling reloads), the feed's tabs above it, until the
     * caller is cancelled.
     */
    @Suppress("NotifyDataSetChanged")
    suspend fun show(view: View) = coroutineScope {
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        val tabs = view.findViewById<TabLayout>(R.id.tabs)!!
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerView)!!
        recycler.adapter = this@FeedAdapter
        // A pull starts a refresh only at the top of the list: canScrollVertically(-1) is true
        // while rows lie above.
        swipeRefresh.setOnChildScrollUpCallback { _, _ -> recycler.canScrollVertically(-1) }
        // The result returns through data.state, where the collector turns the spinner off.
        swipeRefresh.setOnRefreshListener { fragment.viewLifecycleOwner.lifecycleScope.launch { data.load() } }
        // Drops listeners from an earlier show on the same TabLayout, so a selection reaches
        // selectTab once.
        tabs.clearOnTabSelectedListeners()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = data.selectTab(tab.tag as Tab)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Main, not Main.immediate: the last row, bound inside a layout pass, resumes the loading after that pass, as
        // the list may not change inside it
        launch(Dispatchers.Main) {
            // the tab is chosen again after each load: a tab that the newest feed lacks waits for that choice
            combine(data.state.filterNotNull(), data.selectedTabFlow, ::Pair).collectLatest { (result, tab) ->
                swipeRefresh.isRefreshing = false
                // A failure goes to failed; a null feed leaves rows and tabs as they were.
                val feed = result.getOrElse { return@collectLatest failed(it) }.feed ?: return@collectLatest
                // Examples: no tab chosen and tabs [A, B] skips; tab C with tabs [A, B] skips; tab
                // A renders; no tab and no tabs renders.
                if (if (tab == null) feed.tabs.isNotEmpty() else tab !in feed.tabs) return@collectLatest
                tabs.removeAllTabs()
                feed.tabs.forEach { tabs.addTab(tabs.newTab().setText(it.title).setTag(it), it == tab) }
                tabs.isVisible = feed.tabs.isNotEmpty()
                // Old rows go before the first page arrives; the whole list changed, hence
                // notifyDataSetChanged.
                items.clear()
                notifyDataSetChanged()
                // Paging errors, a throwing getPagedData too, go to failed, which rethrows the
                // cancellation collectLatest uses to drop this block.
                runCatching {
                    val pagedData = withContext(Dispatchers.IO) { feed.getPagedData(tab) }.pagedData
                    var continuation: String? = null
                    do {
                        val page = withContext(Dispatchers.IO) { pagedData.loadPage(continuation) }
                        val start = items.size
                        page.data.forEach { items += rows(it, tab) }
                        // Example: 5 rows, then a page holding one titled list of 3 items, adds
                        // rows 5 to 8: notifyItemRangeInserted(5, 4).
                        notifyItemRangeInserted(start, items.size - start)
                        continuation = page.continuation
                        // Cleared only after the page's rows are announced, so the next page waits
                        // for the new last row to be bound.
                        atEnd.value = false
                        // An empty page that has a continuation loads the next one at once instead
                        // of waiting on a bind.
                        if (continuation != null && items.size > start) atEnd.first { it }
                    } while (continuation != null)
                }.onFailure(::failed)
            }
        }
        // coroutineScope keeps show suspended until the launched collector ends or the caller is
        // cancelled.
        data.load()
    }

    private fun rows(value: Any, tab: Tab?): List<FeedType> {
        // A blank title gives no header row; more is set only for a category, which makes the
        // header a folder row.
        fun header(id: String, title: String, more: Feed<*>? = null) =
            listOf(FeedType.Header(data.feedId, extension.metadata.id, null, tab?.id, id, title, more = more))
                .filter { title.isNotBlank() }
        // Any entry that is not an EchoMediaItem throws ClassCastException, which the paging
        // runCatching hands to failed.
        fun item(item: Any?) = FeedType.MediaGrid(data.feedId, extension.metadata.id, null, tab?.id, item as EchoMediaItem)
        // Example: a Shelf.Lists titled Top with 3 media gives 4 rows, header first; a
        // Shelf.Category gives one folder row, none when its title is blank.
        return when (value) {
            is Shelf.Lists<*> -> header(value.id, value.title) + value.list.map(::item)
            is Shelf.Category -> header(value.id, value.title, value.feed)
            is Shelf.Item -> listOf(item(value.media))
            else -> listOf(item(value))
        }
    }

    override fun getItemCount() = items.size

    /**
     * Type 0 is a plain-text header; folder rows and media rows share type 1 and its layout.
     */
    override fun getItemViewType(position: Int) = items[position].let { if (it is FeedType.Header && it.more == null) 0 else 1 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        if (viewType == 0) TextView(parent.context).apply { setPadding(32, 32, 32, 8) }
        else LayoutInflater.from(parent.context).inflate(R.layout.item_shelf_media, parent, false),
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any bind of the last position raises atEnd, scrolling back to it too.
        if (position == items.size - 1) atEnd.value = true
        when (val row = items[position]) {
            is FeedType.Header -> if (row.more == null) (holder.itemView as TextView).text = row.title
                else folder(ItemShelfMediaBinding.bind(holder.itemView), row)
            is FeedType.MediaGrid -> bind(ItemShelfMediaBinding.bind(holder.itemView), row.item)
            else -> {}
        }
    }

    private fun bind(binding: ItemShelfMediaBinding, item: EchoMediaItem) {
        binding.title.text = when (item) {
            is Track -> item.title
            is Album -> item.title
            is Artist -> item.name
            is Playlist -> item.title
            is Radio -> item.title
        }
        // Tracks and albums with no subtitle show artist names, for example "A, B"; playlists and
        // radios show none.
        binding.subtitle.text = when (item) {
            is Track -> item.subtitle ?: item.artists.joinToString { it.name }
            is Album -> item.subtitle ?: item.artists.joinToString { it.name }
            is Artist -> item.subtitle
            else -> null
        }
        binding.play.isVisible = item is Track
        // Track and Radio are the kinds DownloadViewModel.download takes: it casts any other
        // non-radio to Track.
        binding.more.isVisible = item is Track || item is Radio
        binding.rootView.setOnClickListener { open(item) }
        binding.play.setOnClickListener { open(item) }
        binding.more.setOnClickListener { button ->
            PopupMenu(button.context, button).apply {
                // Returns true to mark the click handled; the download reports through the snack
                // bar when done.
                menu.add(R.string.download).setOnMenuItemClickListener { download(item).let { true } }
            }.show()
        }
    }

    /** A folder's row: its title, a click opening its feed on a media screen. */
    private fun folder(binding: ItemShelfMediaBinding, row: FeedType.Header) {
        binding.title.text = row.title
        binding.subtitle.text = null
        binding.play.isVisible = false
        binding.more.isVisible = false
        binding.rootView.setOnClickListener {
            open(MediaFragment().apply { arguments = bundleOf("extensionId" to extension.metadata.id); folder = row })
        }
    }

    /** A track is put on the app's player, which opens; another item opens its media screen. */
    private fun open(item: EchoMediaItem) {
        if (item !is Track) {
            val json = Json.encodeToString(EchoMediaItem.serializer(), item)
            open(MediaFragment().apply { arguments = bundleOf("extensionId" to extension.metadata.id, "item" to json) })
            return
        }
        // The media item is built off the main thread; only on success does it replace the
        // player's item and start playing.
        playerViewModel.withBrowser { player ->
            runCatching { withContext(Dispatchers.IO) { PlayerRadio.mediaItem(extension.instance, item) } }
                .onSuccess {
                    player.setMediaItem(it)
                    player.prepare()
                    player.play()
                }.onFailure(::failed)
        }
        open(PlayerFragment())
    }

    private fun open(screen: Fragment) =
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, screen).addToBackStack(null).commit()

    /**
     * Runs in the download view model's scope, not the view's, so it ends only when that view
     * model is cleared.
     */
    private fun download(item: EchoMediaItem) = downloadViewModel.viewModelScope.launch {
        runCatching { withContext(Dispatchers.IO) { downloadViewModel.download(extension, item) } }
            .onSuccess { files -> main.snackBarHandler.create(main.getString(R.string.downloaded, files.joinToString { it.name })) }
            .onFailure(::failed)
    }

    private fun failed(error: Throwable) {
        // Rethrown so runCatching cannot swallow cancellation.
        if (error is CancellationException) throw error
        if (error is ClientException.LoginRequired) {
            open(LoginFragment().apply { arguments = bundleOf("extensionId" to extension.metadata.id) })
        } else {
            main.snackBarHandler.create(error.message ?: error.javaClass.simpleName)
        }
    }
}
