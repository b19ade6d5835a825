/*
 * Serves the site's content to the host app through the home, library, album, track and search
 * interfaces, using ShiDaiApi for every network fetch and ShiDaiConverter to turn results into
 * albums and tracks. The home feed and the "hot", "playlist" and "recommend" library tabs all read
 * the same crawlHomeData result. An album's id is used as a playlist link to load its tracks. Each
 * track built here carries its page link as the streamable id, which loadStreamableMedia later
 * passes to getStream. The only state is the lazily built api and the Settings given to
 * setSettings.
 */
package dev.valvimex.echo.extensions.builtin.shidai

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
import dev.valvimex.echo.extensions.builtin.shidai.model.ListData
import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter
import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter.toAlbum
import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter.toTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Suppress("unused")
class ShiDaiExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, SearchFeedClient, LibraryFeedClient {

    /**
     * Built on first access and then reused by every feed, album, search and stream call on this
     * instance.
     */
    val api: ShiDaiApi by lazy { ShiDaiApi() }
    /**
     * Stored by setSettings; it is lateinit, so reading it before that call throws.
     */
    private lateinit var setting: Settings

    companion object {
        val metadata = Metadata(
            "ShiDaiExtension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "ShiDaiExtension",
            "时代音乐",
            "1.0.0",
            "时代音乐",
            "Example Author",
            null,
            "http://www.78497.com/favicon.ico".toImageHolder()
        )
    }

    /**
     * Only keeps the reference; no setting is read here.
     */
    override fun setSettings(settings: Settings) {
        this.setting = settings
    }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override suspend fun onExtensionSelected() {}

    override suspend fun onInitialize() {}

    // --- 主页实现 ---
    override suspend fun loadHomeFeed(): Feed<Shelf> = withContext(Dispatchers.IO) {
        // Any failure, including an empty result from crawlHomeData, is logged to standard output
        // and rethrown rather than swallowed.
        try {
            // 添加请求延迟
            delay(1000)
            // Shelves are added in a fixed order: artists, then playlists, then songs. A source
            // list that is empty adds no shelf.
            val shelves = mutableListOf<Shelf>()
            val data = api.crawlHomeData()

            // 热门歌手区
            if (data.hotArtists.isNotEmpty()) {
                // Artists are mapped with toAlbum, so each one opens as an album in the host app.
                shelves.add(
                    Shelf.Lists.Items(
                        "home_singers", "热门歌手", data.hotArtists.map { toAlbum(it) },
                        type = Shelf.Lists.Type.Linear
                    )
                )
            }

            // 歌单区
            if (data.playlists.isNotEmpty()) {
                shelves.add(
                    Shelf.Lists.Items(
                        "home_playlists", "推荐歌单", data.playlists.map { toAlbum(it) },
                        type = Shelf.Lists.Type.Linear
                    )
                )
            }

            // 最新歌曲推荐
            if (data.newSong.isNotEmpty()) {
                // Songs become Track items and show in a grid, while the two album shelves above
                // use a linear row.
                shelves.add(
                    Shelf.Lists.Items(
                        "hot_song",
                        "热门推荐",
                        data.newSong.map { toTrack(it) },
                        type = Shelf.Lists.Type.Grid
                    )
                )
            }

            // Runs only when all three source lists were empty. One shelf with no items and an
            // explanatory title is returned, so the feed is never blank.
            if (shelves.isEmpty()) {
                shelves.add(Shelf.Lists.Items("no_content", "当前IP首页暂时被限制", emptyList()))
            }

            shelves.toFeed()
        } catch (e: Exception) {
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()
            // The error reaches the caller, not a restriction message that may not be its cause.
            throw e
        }
    }

    // --- 专辑实现 ---
    override suspend fun loadAlbum(album: Album): Album = album

    /**
     * Returning null means an album page shows only its tracks, with no extra shelves.
     */
    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
        // 添加请求延迟
        delay(1000)
        // The album id is passed as a playlist link, so this works only for albums whose id was
        // set to a link.
        val songs = api.crawlPlaylistByLink(album.id)
        // Each song's link is both the track id and the streamable id, with quality 320. The
        // passed album is attached unchanged.
        songs.map {
            Track(
                id = it.link,
                title = it.title,
                cover = it.imageUrl.toImageHolder(),
                album = album,
                streamables = listOf(Streamable.server(it.link, 320, "音频"))
            )
        }.toFeed()
    }

    // --- 搜索实现 ---
    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank query returns an empty feed without making any request.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            // The search runs only when a page is requested, one site page at a time.
            PagedData.Continuous<Shelf> { searchFeedPage(it, query) }.toFeed()
        }
    }

    // --- 播放实现 ---
    override suspend fun loadStreamableMedia(
        streamable: Streamable,
        isDownload: Boolean
    ): Streamable.Media {
        // streamable.id is the page link set when the track was built, and getStream turns it into
        // the playable URL. The same URL is returned whether isDownload is true or false.
        val url = api.getStream(streamable.id)

        return url.toServerMedia()
    }

    /**
     * Tracks already hold their streamables when built, so no further loading is done.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean) = track

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    // --- 库实现 ---
    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        // 创建标签列表
        val tabs = ShiDaiConverter.getLibraryTypes().map { (id, name) ->
            Tab(id, name)
        }

        // The "hot" tab (and the "playlist" and "recommend" ids) call crawlHomeData again; every
        // other tab pages through its category.
        return Feed(tabs.toMutableList()) { tab ->
            val shelves = when (tab?.id) {
                "hot" -> {
                    // 热门推荐
                    val data = api.crawlHomeData()
                    // The "hot" tab shows the same artist albums as the home feed's artist shelf,
                    // with "主播" as the unit.
                    data.hotArtists.map { toAlbum(it) }
                        .toListShelfWithUnit("主播")
                }

                "playlist" -> {
                    // 播放列表
                    val data = api.crawlHomeData()
                    data.playlists.map { toAlbum(it) }
                        .toListShelfWithUnit("歌单")
                }

                "recommend" -> {
                    // 推荐
                    val data = api.crawlHomeData()
                    data.newSong.map { toTrack(it) }
                        .toListShelfWithUnit("音频")
                }

                else -> return@Feed libraryFeed(tab, ShiDaiConverter.getLibraryTypes())
            }
            // Only the three fixed tab ids reach this line; other tabs return libraryFeed's result
            // directly from the else branch.
            shelves.toFeedData()
        }
    }

    /**
     * Wraps one list entry as a single-item shelf. Its streamable id is the entry link, so
     * loadStreamableMedia can resolve it, and its quality is 0, unlike the 320 used in loadTracks.
     */
    fun createTrackFromList(item: ListData): Shelf {
        return Shelf.Item(
            Track(
                id = item.link,
                title = item.title,
                cover = item.imageUrl.toImageHolder(),
                streamables = listOf(Streamable.server(item.link, 0, "时代音乐"))
            )
        )
    }
}
