/*
 * Adapts a remote audio-book site to the host app's extension clients. The home, library and
 * search feeds page through results from AiTingApi. Albums stand for programs, and loadTracks
 * fetches their episodes on demand, turning each into a track with one server streamable keyed by
 * its link. Each paged feed uses the page number as a string continuation token, starting at 1 and
 * stopping when a page comes back empty. Stream URLs are resolved only when playback asks for
 * media, through the one lazily built api shared by every call.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import android.util.Log

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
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
import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter
import dev.valvimex.echo.extensions.builtin.aiting.model.ListData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AiTingYSExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, SearchFeedClient, LibraryFeedClient {

    private var setting: Settings? = null
    /**
     * Built on first use by any feed or stream request, then reused for the life of the extension.
     */
    val api by lazy { AiTingApi() }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onInitialize() {}

    override suspend fun onExtensionSelected() {}

    /**
     * Returned unchanged; episode data is fetched separately by loadTracks.
     */
    override suspend fun loadAlbum(album: Album): Album = album

    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        // Home has no tabs, so the tab argument is ignored and every load pages the "hot"
        // category.
        return Feed(emptyList()) { tab ->
            PagedData.Continuous<Shelf> { continuation ->
                withContext(Dispatchers.IO) {
                    // A null continuation (first load) or a non-numeric token both start at page
                    // 1.
                    val page = continuation?.toIntOrNull() ?: 1
                    try {
                        val result = api.crawlRadioListsDataByCategory("hot", page)
                        val items = result.map { AiTingConverter.toAlbum(it) }.map { Shelf.Item(it) }
                        // Example: page 3 returning items gives the token "4"; an empty page gives
                        // null, which ends paging.
                        Page(items, if (result.isNotEmpty()) (page + 1).toString() else null)
                    } catch (e: Exception) {
                        Log.e("TingShu39Extension", "Error loading category: ${e.message}")
                        // Logged and then rethrown, so the feed shows the failure instead of an
                        // empty page.
                        throw e
                    }
                }
            }.toFeedData()
        }
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        val types = AiTingConverter.getRadioLibraryTypes()
        // Each library type becomes a tab whose id is the category key later passed to the api.
        val tabs = types.map { Tab(it.key, it.value) }.toMutableList()
        return Feed(tabs) { tab ->
            val category = tab?.id ?: types.keys.firstOrNull() ?: ""
            // With no tab selected the first type key is used, and an empty string if there are no
            // types at all.
            PagedData.Continuous<Shelf> { continuation ->
                withContext(Dispatchers.IO) {
                    val page = continuation?.toIntOrNull() ?: 1
                    val result = api.crawlRadioListsDataByCategory(category, page)
                    val items = result.map { AiTingConverter.toAlbum(it) }.map { Shelf.Item(it) }
                    Page(items, if (result.isNotEmpty()) (page + 1).toString() else null)
                }
            }.toFeedData()
        }
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // Blank queries return an empty feed without calling the api.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            PagedData.Continuous<Shelf> { continuation ->
                val page = continuation?.toIntOrNull() ?: 1
                // Search results become playable tracks directly, not albums, so no album load is
                // needed before streaming.
                val result = api.search(query, page)
                Page(
                    result.map { createTrackFromList(it) },
                    if (result.isNotEmpty()) (page + 1).toString() else null
                )
            }.toFeed()
        }
    }

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        // The streamable id is the episode link set in loadTracks or createTrackFromList, and the
        // api turns it into a URL on every request, so no stream URL is cached.
        val url = api.getStream(streamable.id)
        return url.toServerMedia()
    }

    /**
     * Tracks already carry their streamables from the feed, so no extra loading happens here.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

    override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
        // Waits one second before the crawl, all on the IO dispatcher.
        delay(1000)
        // The album id is used as the playlist link to crawl.
        val episodes = api.crawlPlaylistByLink(album.id)
        // Each episode shares the album's cover and a reference to the album; duration is left
        // null because the crawl gives none.
        val tracks = episodes.map { episode ->
            Track(
                id = episode.link,
                title = episode.title,
                cover = album.cover,
                artists = emptyList(),
                album = album,
                duration = null,
                streamables = listOf(
                    Streamable.server(
                        id = episode.link,
                        quality = 320,
                        title = "音频"
                    )
                )
            )
        }
        tracks.toFeed()
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    /**
     * Uses the item link as both track id and streamable id so loadStreamableMedia can resolve it;
     * quality is 0 here, unlike the 320 given to album episodes.
     */
    internal fun createTrackFromList(item: ListData): Shelf {
        return Shelf.Item(
            Track(
                id = item.link,
                title = item.title,
                streamables = listOf(
                    Streamable.server(
                        id = item.link,
                        quality = 0,
                        title = "爱听"
                    )
                )
            )
        )
    }

    companion object {
        /**
         * Declares a built-in music extension whose id and class name are the same string.
         */
        val metadata = Metadata(
            className = "AiTingYSExtension",
            path = "",
            importType = ImportType.BuiltIn,
            type = ExtensionType.MUSIC,
            id = "AiTingYSExtension",
            name = "爱听有声",
            version = "1.0.0",
            description = "爱听有声",
            author = "Rhythm",
            icon = "https://www.2t58.com/favicon.ico".toImageHolder()
        )
    }
}
