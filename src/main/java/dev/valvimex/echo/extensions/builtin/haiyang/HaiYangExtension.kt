/*
 * Serves one content source to the host app through its home, library, search, album, track and
 * stream client interfaces. The home feed calls api.crawlYchyHomeData, converts up to 20 items per
 * known category into albums with HaiYangConverter and shows each category as a grid shelf.
 * Library tabs and search results are paged by HaiYangLibraryTabLoader and
 * HaiYangSearchPageLoader, which receive this instance. An album's tracks come from
 * crawlYchyPlaylist, and each episode link becomes both the track id and the streamable id that
 * loadStreamableMedia later resolves to an audio URL.
 */
package dev.valvimex.echo.extensions.builtin.haiyang

import android.util.Log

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
import dev.valvimex.echo.extensions.builtin.haiyang.model.HaiYangConverter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class HaiYangExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, SearchFeedClient, LibraryFeedClient {
    /**
     * Assigned only by setSettings; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var setting: Settings

    companion object{
        /**
         * Shared by every instance; the strings are passed in Metadata's positional constructor
         * order, with only the icon named.
         */
        val metadata = Metadata(
            "HaiYangExtension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "HaiYangExtension",
            "海洋听书",
            "1.0.0",
            "海洋听书",
            "Rhythm",
            icon = "http://m.ychy.org/favicon.ico".toImageHolder(),
            )
    }

    override suspend fun onInitialize() {

    }

    /**
     * An empty list means the extension offers no user settings.
     */
    override suspend fun getSettingItems(): List<Setting> {
        return listOf()
    }

    /**
     * Built on first use by any loading method and then reused for the life of this instance.
     */
    val api by lazy{
        HaiYangApi()
    }


    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onExtensionSelected() {

    }

    /**
     * Returns the album unchanged, so its details are only what HaiYangConverter filled in when
     * the album was listed.
     */
    override suspend fun loadAlbum(album: Album): Album {
        return album
    }

    override suspend fun loadFeed(album: Album): Feed<Shelf>? {
        return null
    }


    override suspend fun loadFeed(track: Track): Feed<Shelf>? {
        return null
    }

    /**
     * Two try blocks: the inner one logs and rethrows, and the outer one turns any exception into
     * a single empty shelf titled with the exception's class name, so a failed crawl still yields
     * a feed.
     */
    override suspend fun loadHomeFeed(): Feed<Shelf> {
        val shelves = mutableListOf<Shelf>()

        try {
        try {
            // The result is keyed by category name; a missing or empty key skips that shelf, and
            // the order of the blocks below fixes the order of the shelves.
            val ychyData = api.crawlYchyHomeData()

                // 为每个分类创建货架
            ychyData["latest_update"]?.takeIf { it.isNotEmpty() }?.let { featured ->
                val tracks = featured.take(20).mapNotNull { item ->
                        try {
                            // An item that fails to convert is dropped rather than failing the
                            // shelf; for example, 20 items with 2 failures give an 18-album shelf.
                            HaiYangConverter.toAlbum(item)
                    } catch (e: Exception) {
                            null
                    }
                }
                // A category whose items all fail to convert adds no shelf.
                if (tracks.isNotEmpty()) {
                        shelves.add(Shelf.Lists.Items(
                            id = "ychy_latest_update",
                            title = "最新更新",
                        list = tracks,
                            type = Shelf.Lists.Type.Grid
                        ))
                    }
                }

                // 恐怖悬疑
                ychyData["horror"]?.takeIf { it.isNotEmpty() }?.let { recommended ->
                    val tracks = recommended.take(20).mapNotNull { item ->
                    try {
                            HaiYangConverter.toAlbum(item)
                    } catch (e: Exception) {
                            null
                    }
                }
                if (tracks.isNotEmpty()) {
                        shelves.add(Shelf.Lists.Items(
                            id = "ychy_horror",
                            title = "恐怖悬疑",
                        list = tracks,
                            type = Shelf.Lists.Type.Grid
                        ))
                }
                }

                // 网络玄幻
                ychyData["internet_fantasy"]?.takeIf { it.isNotEmpty() }?.let { latestUpdate ->
                    val tracks = latestUpdate.take(20).mapNotNull { item ->
                    try {
                            HaiYangConverter.toAlbum(item)
                    } catch (e: Exception) {
                            null
                    }
                }
                if (tracks.isNotEmpty()) {
                        shelves.add(Shelf.Lists.Items(
                            id = "internet_fantasy",
                            title = "网络玄幻",
                        list = tracks,
                            type = Shelf.Lists.Type.Grid
                        ))
                }
                }

                // The fourth and last category block; it follows the same take-20, convert and
                // skip-empty pattern as the three above.
                ychyData["romance"]?.takeIf { it.isNotEmpty() }?.let { popular ->
                    val tracks = popular.take(20).mapNotNull { item ->
                    try {
                            HaiYangConverter.toAlbum(item)
                    } catch (e: Exception) {
                            null
                    }
                }
                if (tracks.isNotEmpty()) {
                        shelves.add(Shelf.Lists.Items(
                            id = "romance",
                            title = "言情",
                        list = tracks,
                            type = Shelf.Lists.Type.Grid
                        ))
                }
                }
            } catch (e: Exception) {
                println("DEBUG: Error loading ychy home data: ${e.message}")
                throw e
        }

        // With no category yielding albums, a placeholder shelf with an empty list is returned
        // instead of an empty feed.
        return if (shelves.isNotEmpty()) {
                println("DEBUG: Returning feed with ${shelves.size} shelves")
            shelves.toFeed()
        } else {
                println("DEBUG: No shelves created, returning empty shelf")
            // 如果没有数据，返回一个空的shelf
            listOf(
                Shelf.Lists.Items(
                    id = "no_content",
                    title = "暂无数据",
                    list = emptyList()
                )
            ).toFeed()
        }
        } catch (e: Exception) {
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()
            // This error shelf replaces the whole home feed, so shelves built before the failure
            // are not shown.
            return listOf(
                Shelf.Lists.Items(
                    id = "debug_error",
                    title = "Error: ${e.javaClass.simpleName}",
                    list = emptyList()
                )
            ).toFeed()
        }
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        // Each map entry gives one tab, with the key as tab id and the value as title; the loader
        // receives the same map so it can serve each tab by id.
        val libraryTypes = HaiYangConverter.libraryTypes
        return Feed(libraryTypes.map {
            Tab(
                id = it.key,
                title = it.value
            )
        }.toMutableList(), HaiYangLibraryTabLoader(libraryTypes, this))
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank or whitespace-only query returns an empty feed without calling the search
        // loader.
        if (query.isBlank()) return listOf<Shelf>().toFeed()

        return coroutineScope {
            // Continuous paging lets the loader fetch further result pages as the user scrolls.
            PagedData.Continuous(HaiYangSearchPageLoader(this@HaiYangExtension, query)).toFeed()
        }
    }

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        // The id here is the episode link set in loadTracks.
        println(streamable.id)
        // The episode link is resolved to a playable audio URL only when playback or download
        // starts.
        return api.getHaiYangAudioUrl(streamable.id).toServerMedia()
    }


    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track {
        // Returns the track unchanged, since loadTracks already attached its streamable.
        return track
    }

    override suspend fun loadTracks(album: Album): Feed<Track>? {
        // Each album's track list waits a fixed one second before the playlist request.
        delay(1000)
        // The playlist crawl runs on the IO dispatcher so network work stays off the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                // Step 1: Get the playlist from API
                val ep = api.crawlYchyPlaylist(album.id)

                // Step 2: Map out a list of tracks
                val trackList = ep.map {
                    // Every track reuses the album's cover and carries one server streamable whose
                    // id equals the track id, with the same quality value of 320 for all.
                    Track(
                        id = it.link,
                        title = it.title,
                        cover = album.cover,
                        album = album,
                        streamables = listOf(
                            Streamable.server(
                                id = it.link,
                                quality = 320,
                                title = "音频"
                            )
                        )
                    )
                }

                // Step 3: Return a Single feed
                PagedData.Single(HaiYangTrackList(trackList)).toFeed()
            } catch (e: Exception) {
                // Step 4: Handle Exception
                Log.e("HaiYangExtension", "Error loading tracks: ${e.message}")
                // Unlike loadHomeFeed, a failure here is logged and then rethrown to the caller
                // instead of being turned into a placeholder.
                throw e
            }
        }
    }


}
