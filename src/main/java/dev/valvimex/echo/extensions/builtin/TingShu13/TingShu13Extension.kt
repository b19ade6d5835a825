/*
 * Plugs an audiobook source into the host app's client interfaces for home, library, search, album
 * and track loading. Network work goes through one lazily created API object, site items become
 * albums via TingShu13Converter, and paging is handed to loader classes that receive this
 * extension instance. The home feed fetches site data once and builds up to two grid shelves from
 * it. Library tabs, search results and album tracks are produced on demand by their loaders.
 * Playback resolves a streamable's id into a media URL.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Streamable.Media.Companion.toServerMedia
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.TingShu13.model.TingShu13Converter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class TingShu13Extension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient,
    SearchFeedClient, LibraryFeedClient {

    companion object {
        /**
         * Kept in the companion object so the host can read it without creating an extension
         * instance.
         */
        val metadata = Metadata(
            "TingShu13Extension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "TingShu13Extension",
            "有声小说",
            "1.0.0",
            "有声小说",
            "SampleAuthor",
            null,
            "https://www.ting13.com/favicon.ico".toImageHolder()
        )
    }

    private var setting: Settings? = null

    /**
     * Built on first access, such as the first home feed load or stream lookup. Kotlin's default
     * lazy mode yields a single instance even when several coroutines touch it first at the same
     * time.
     */
    val api by lazy {
        TingShu13Api()
    }

    override suspend fun getSettingItems(): List<Setting> = emptyList()
    /**
     * Albums are returned unchanged, so the fields set by the converter are all an album ever
     * carries. Returning null from the next method means albums have no related shelves.
     */
    override suspend fun loadAlbum(album: Album): Album = album
    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null
    /**
     * The inner catch logs and rethrows, and the outer catch turns any failure into one empty
     * shelf titled with the exception's class name. As a result, callers get a feed from this
     * method instead of an exception.
     */
    override suspend fun loadHomeFeed(): Feed<Shelf> {
        try {
            val shelves = mutableListOf<Shelf>()

            try {
                val ting13Data = api.crawlHomeData()

                // Only the first 20 raw items are converted, and items that fail conversion are
                // dropped. For example, 20 items with 3 failures give a 17-album shelf. If every
                // item fails, no shelf is added.
                ting13Data["first_category"]
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { items ->
                        items.take(20).mapNotNull { item ->
                            // 逐项隔离转换，单个异常不影响其余项
                            try {
                                TingShu13Converter.toAlbum(item)
                            } catch (e: Exception) {
                                null
                            }
                        }.takeIf { it.isNotEmpty() }?.let { albums ->
                            shelves.add(
                                Shelf.Lists.Items(
                                    id = "ting13_first_category",
                                    title = "热门连载",
                                    list = albums,
                                    type = Shelf.Lists.Type.Grid
                                )
                            )
                        }
                    }

                // Same handling for the second key; when both succeed, this shelf comes after the
                // first one.
                ting13Data["second_category"]
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { items ->
                        items.take(20).mapNotNull { item ->
                            // 逐项隔离转换，单个异常不影响其余项
                            try {
                                TingShu13Converter.toAlbum(item)
                            } catch (e: Exception) {
                                null
                            }
                        }.takeIf { it.isNotEmpty() }?.let { albums ->
                            shelves.add(
                                Shelf.Lists.Items(
                                    id = "ting13_second_category",
                                    title = "经典完结",
                                    list = albums,
                                    type = Shelf.Lists.Type.Grid
                                )
                            )
                        }
                    }
            } catch (e: Exception) {
                println("DEBUG: Error loading ting13 quanben data: ${e.message}")
                throw e
            }

            // If both keys are missing or empty, or all conversions fail, the caller gets a single
            // placeholder shelf with no albums rather than a feed with no shelves.
            return if (shelves.isNotEmpty()) {
                println("DEBUG: Returning feed with ${shelves.size} shelves")
                shelves.toFeed()
            } else {
                println("DEBUG: No shelves created, returning empty shelf")
                listOf(
                    Shelf.Lists.Items(id = "no_content", title = "暂无数据", list = emptyList<Album>())
                ).toFeed()
            }

        } catch (e: Exception) {
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()

            return listOf(
                Shelf.Lists.Items(
                    id = "debug_error",
                    title = "Error: ${e.javaClass.simpleName}",
                    list = emptyList<Album>()
                )
            ).toFeed()
        }
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        // Each category is destructured as an id and title pair. The same list goes to the tab
        // loader, so tab ids match what it receives.
        val categories = TingShu13Converter.getLibraryTypes()

        val tabs = categories.map { (id, title) ->
            Tab(id = id, title = title)
        }

        return Feed(
            tabs = tabs.toMutableList(),
            TingShu13LibraryTabLoader(categories, this)
        )
    }
    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // An empty or whitespace-only query returns a feed with no shelves, and no loader is
        // created.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            PagedData.Continuous(
                TingShu13SearchPageLoader(this@TingShu13Extension, query)
            ).toFeed()
        }
    }

    override suspend fun loadStreamableMedia(
        streamable: Streamable,
        isDownload: Boolean
    ): Streamable.Media {
        println(streamable.id)
        // The streamable id is passed as-is as the lookup key, and the returned address is wrapped
        // as server media.
        return api.getTing13AudioUrl(streamable.id).toServerMedia()
    }

    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

    override suspend fun loadTracks(album: Album): Feed<Track>? {

        // Every call suspends for one second, without blocking a thread, before the track feed is
        // built.
        delay(1000)
        // The try only covers building the paged feed, where a failure yields null. Errors raised
        // later, when pages are actually loaded, are not caught here.
        return withContext(Dispatchers.IO) {
            try {
                PagedData.Continuous(
                    TingShu13TrackPageLoader(this@TingShu13Extension, album)
                ).toFeed()
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun onExtensionSelected() {
    }

    override suspend fun onInitialize() {

    }
    override fun setSettings(settings: Settings) {
        // Keeps the settings object passed in by the host.
        this.setting = settings
    }

    /**
     * Returning null means tracks have no related shelves.
     */
    override suspend fun loadFeed(track: Track): Feed<Shelf>? {
        return null
    }
}
