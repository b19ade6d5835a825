/*
 * Adapts a remote music site to the app's extension interfaces. The home feed, album track lists,
 * streaming and search all go through the lazily built api object, and the converter turns its
 * records into Album and Track models. Home feed and track-list loading run on the IO dispatcher
 * after a fixed one-second pause. Stream URLs are resolved only at play time, from the link stored
 * as the streamable id. Library tabs and search results are paged by separate loader classes that
 * receive this extension instance.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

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
import dev.valvimex.echo.extensions.builtin.wuyou.model.ListData
import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WuYouExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, 
                      SearchFeedClient, LibraryFeedClient {

    companion object {
        val metadata: Metadata = Metadata(
            className = "WuYouExtension",
            path = "",
            importType = ImportType.BuiltIn,
            type = ExtensionType.MUSIC,
            id = "WuYouExtension",
            name = "无忧音乐",
            version = "1.0.0",
            description = "无忧音乐",
            author = "Kestrel",
            icon = "https://www.qeecc.com/favicon.ico".toImageHolder()
        )
    }

    /**
     * Stays null until the host calls setSettings.
     */
    private var setting: Settings? = null
    
    override fun setSettings(settings: Settings) {
        setting = settings
    }

    /**
     * Built on first access, so no api object exists until a feed or stream is requested.
     */
    val api: WuYouApi by lazy { WuYouApi() }
    
    /**
     * The item link is used as both the track id and the streamable id, so loadStreamableMedia can
     * later pass it straight to getStream. Quality is 0 here, while tracks from loadTracks use
     * 320.
     */
    internal fun createTrackFromList(item: ListData): Shelf {
        val track = Track(
            id = item.link,
            title = item.title,
            cover = item.imageUrl.toImageHolder(),
            streamables = listOf(
                Streamable.server(
                    id = item.link,
                    quality = 0,
                    title = "爱听"
                )
            )
        )
        return Shelf.Item(track)
    }
    
    override suspend fun onExtensionSelected() {
    }
    
    override suspend fun onInitialize() {
    }
    
    override suspend fun getSettingItems(): List<Setting> = emptyList()

    /**
     * Returns the album unchanged; its tracks are fetched separately by loadTracks.
     */
    override suspend fun loadAlbum(album: Album): Album = album
    
    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    // Home Feed
    override suspend fun loadHomeFeed(): Feed<Shelf> = withContext(Dispatchers.IO) {
        // Short delay before loading
        delay(1000L)

        // Errors are logged and then rethrown, so the caller still sees the failure instead of an
        // empty feed.
        try {
            val shelfList = mutableListOf<Shelf>()

            val homeData = api.crawlHomeData()

            // Each section is added only when its list is non-empty, and this order (artists,
            // playlists, songs) sets the shelf order. Artists and playlists both become Album
            // objects, so opening either goes through loadTracks.
            if (homeData.hotArtists.isNotEmpty()) {
                val items = homeData.hotArtists.map { WuYouConverter.toAlbum(it) }
                shelfList.add(Shelf.Lists.Items(
                    id = "home_singers",
                    title = "热门歌手",
                    list = items,
                    type = Shelf.Lists.Type.Linear
                ))
            }

            if (homeData.playlists.isNotEmpty()) {
                val items = homeData.playlists.map { WuYouConverter.toAlbum(it) }
                shelfList.add(Shelf.Lists.Items(
                    id = "home_playlists",
                    title = "推荐歌单",
                    list = items,
                    type = Shelf.Lists.Type.Linear
                ))
            }

            // Songs use a Grid layout, while the two album sections above are Linear.
            if (homeData.newSong.isNotEmpty()) {
                val items = homeData.newSong.map { WuYouConverter.toTrack(it) }
                shelfList.add(Shelf.Lists.Items(
                    id = "hot_song",
                    title = "热门推荐",
                    list = items,
                    type = Shelf.Lists.Type.Grid
                ))
            }

            // When all three lists are empty, the feed holds one empty shelf whose title tells the
            // user the home page is restricted, rather than showing nothing.
            if (shelfList.isEmpty()) {
                val noContentItem = Shelf.Lists.Items(
                    id = "no_content",
                    title = "当前IP首页暂时被限制",
                    list = emptyList()
                )
                return@withContext listOf(noContentItem).toFeed()
            }
            shelfList.toFeed()
        } catch (e: Exception) {
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track {
        return track
    }
    
    /**
     * The id is the page link set in createTrackFromList or loadTracks. It is turned into a
     * playable URL only here, so listing tracks costs no stream lookups.
     */
    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        val playUrl = api.getStream(streamable.id)
        return playUrl.toServerMedia()
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
        // Short delay before loading
        delay(1000L)

        // The album id is treated as the playlist link that the crawl call expects.
        val playlistItems = api.crawlPlaylistByLink(album.id)
        // Each item becomes a track with no artists. It inherits the album's reference and cover,
        // and its link is reused as the streamable id for later playback.
        val tracks = playlistItems.map { item ->
            Track(
                id = item.link,
                title = item.title,
                artists = emptyList(),
                album = album,
                cover = album.cover,
                streamables = listOf(
                    Streamable.server(
                        id = item.link,
                        quality = 320,
                        title = "音频"
                    )
                )
            )
        }
        tracks.toFeed()
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        val categories = WuYouConverter.getLibraryTypes()
        // Each category entry becomes one Tab. The same map is handed to the tab loader, which
        // receives this extension to do the fetching.
        val tabs = categories.map { Tab(it.key, it.value) }.toMutableList()
        return Feed(tabs, WuYouLibraryTabLoader(categories, this))
    }
    
    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // An empty or whitespace-only query returns an empty feed without any network call.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        
        return coroutineScope {
            // Continuous paging lets the loader fetch further result pages on demand, using this
            // extension and the query.
            PagedData.Continuous<Shelf>(
                WuYouSearchPageLoader(this@WuYouExtension, query)
            ).toFeed()
        }
    }
}
