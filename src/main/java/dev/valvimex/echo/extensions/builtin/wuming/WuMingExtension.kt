/*
 * Connects a music site crawler to the app's home, library, search, album and track interfaces,
 * all sharing one lazily built WuMingApi. Home feed and album track lists are crawled on the IO
 * dispatcher after a fixed one-second pause, then turned into shelves or tracks through
 * WuMingConverter or inline constructors. Each track gets a server streamable whose id is the
 * item's link, and loadStreamableMedia later hands that link back to the api to resolve playable
 * media. Library and search paging are delegated to WuMingLibraryTabLoader and
 * WuMingSearchPageLoader, which both receive this instance.
 */
package dev.valvimex.echo.extensions.builtin.wuming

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
import dev.valvimex.echo.extensions.builtin.wuming.model.ListData
import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter
import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter.toAlbum
import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter.toTrack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class WuMingExtension :
    ExtensionClient,
    HomeFeedClient,
    AlbumClient,
    TrackClient,
    SearchFeedClient,
    LibraryFeedClient {
    /**
     * Assigned only in setSettings; as a lateinit property, reading it before that call throws.
     */
    private lateinit var setting: Settings
    /**
     * Built on first access, so no api object exists until a loader needs one.
     */
    val api by lazy { WuMingApi() }

    
    /**
     * The item's link serves as both the track id and the streamable id, so loadStreamableMedia
     * can resolve it later; quality here is 0, while loadTracks uses 320.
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
                    title = "无名音乐"
                )
            )
        )
        return Shelf.Item(track)
    }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onExtensionSelected() {}

    override suspend fun onInitialize() {}

    /**
     * Returns the album unchanged; its tracks are fetched separately by loadTracks.
     */
    override suspend fun loadAlbum(album: Album): Album = album

    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    override suspend fun loadHomeFeed(): Feed<Shelf> = withContext(Dispatchers.IO) {
        try {
            // Every home load waits this second before crawling, even on a retry.
            delay(1000) // 延迟1秒
            val shelves = mutableListOf<Shelf>()
            val data = api.crawlHomeData()

            // 1. 热门歌手列表
            if (data.hotArtists.isNotEmpty()) {
                // Sections are added in a fixed order and each is skipped when its data is empty,
                // so a successful feed holds one to three shelves.
                shelves.add(
                    Shelf.Lists.Items(
                        id = "home_singers",
                        title = "热门歌手",
                        list = data.hotArtists.map { toAlbum(it) },
                        type = Shelf.Lists.Type.Linear
                    )
                )
            }

            // 2. 推荐歌单
            if (data.playlists.isNotEmpty()) {
                shelves.add(
                    Shelf.Lists.Items(
                        id = "home_playlists",
                        title = "推荐歌单",
                        list = data.playlists.map { toAlbum(it) },
                        type = Shelf.Lists.Type.Linear
                    )
                )
            }

            // 3. 热门推荐
            if (data.newSong.isNotEmpty()) {
                shelves.add(
                    Shelf.Lists.Items(
                        id = "hot_song",
                        title = "热门推荐",
                        list = data.newSong.map { toTrack(it) },
                        type = Shelf.Lists.Type.Grid
                    )
                )
            }

            // If all three sections come back empty, a single shelf with an empty list is shown
            // instead, and its title tells the user that the home page is restricted for the
            // current IP.
            if (shelves.isNotEmpty()) {
                shelves.toFeed()
            } else {
                // 如果没获取到任何内容，也显示错误信息
                val errorShelf = Shelf.Lists.Items(
                    id = "no_content",
                    title = "当前IP首页暂时被限制",
                    list = emptyList()
                )
                listOf(errorShelf).toFeed()
            }
        } catch (e: Exception) {
            // The error is printed and then rethrown, so callers still receive the failure.
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        val libraryTypes = WuMingConverter.getLibraryTypes()
        // One tab is built per entry of the library type map, and the same map goes to the tab
        // loader.
        val tabs = libraryTypes.map { (key, value) -> Tab(key, value) }.toMutableList()

        return Feed(tabs, WuMingLibraryTabLoader(libraryTypes, this))
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank or whitespace-only query returns an empty feed without calling the api.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            // Continuous paging means the search loader is asked for pages on demand rather than
            // all at once.
            PagedData.Continuous(WuMingSearchPageLoader(this@WuMingExtension, query)).toFeed()
        }
    }

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        val id = streamable.id
        // The id is the item link stored when the track was built.
        return api.getStream(id).toServerMedia()
    }

    /**
     * Returns the track as is; stream resolution happens only in loadStreamableMedia.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track {
        return track
    }

    override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
        delay(1000) // 延迟1秒
        // album.id is passed to the crawler as a playlist link.
        val listDataList = api.crawlPlaylistByLink(album.id)
        val tracks = listDataList.map { item ->
            val imageHolder = item.imageUrl.toImageHolder()
            // Arguments are positional, so they depend on Track's constructor order; the image
            // holder fills two slots, the album is attached, and one server streamable at quality
            // 320 is keyed by the link.
            Track(
                item.link,
                item.title,
                Track.Type.Song,
                imageHolder,
                emptyList(),
                album,
                null,
                null,
                null,
                null,
                null,
                imageHolder,
                emptyList(),
                null,
                null,
                null,
                null,
                false,
                null,
                emptyMap(),
                Track.Playable.Yes,
                listOf(Streamable.server(item.link, 320, "音频"))
            )
        }
        tracks.toFeed()
    }

    companion object {
        /**
         * Registers the extension as built in with an empty path; className and id both match the
         * class name.
         */
        val metadata = Metadata(
            className = "WuMingExtension",
            path = "",
            importType = ImportType.BuiltIn,
            type = ExtensionType.MUSIC,
            id = "WuMingExtension",
            name = "无名音乐",
            version = "1.0.0",
            description = "无名音乐",
            author = "Rhythm",
            icon = "https://www.mvmp3.com/favicon.ico".toImageHolder()
        )
    }
}
