/*
 * Connects the app's home, library, search, album, track and login interfaces to one lazily
 * created YunTuApi instance. Home shelves come from looping over the converter's recommend types
 * and converting each returned album, keeping partial results when some types fail. Albums pass
 * through unchanged, and their tracks are fetched only in loadTracks, where each track gets one
 * server streamable that shares its id. loadStreamableMedia later resolves that id through
 * getStream. Login runs from the single form through onLogin to the API, and setLoginUser hands a
 * restored user to the same instance.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.LoginClient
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
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuConverter
import kotlinx.coroutines.coroutineScope

/**
 * Built-in client that serves albums from YunTuApi's recommend lists (home), class lists (library)
 * and search, and plays them through server streams.
 */
class YunTuExtension :
    ExtensionClient,
    HomeFeedClient,
    AlbumClient,
    TrackClient,
    SearchFeedClient,
    LibraryFeedClient,
    LoginClient.CustomInput {

    companion object {
        val metadata = Metadata("YunTuExtension", "", ImportType.BuiltIn, ExtensionType.MUSIC, "YunTuExtension", "云图有声", "1.0.0", "云图有声,账号：YOUR_USERNAME 密码：YOUR_PASSWORD", "Extension Author", null, "https://library.yuntuys.com/favicon.ico".toImageHolder())
    }

    /**
     * Created on first use and shared by every method here, so a user set by setLoginUser or
     * onLogin is held by the same instance that later loads feeds and streams.
     */
    val api by lazy { YunTuApi() }

    /**
     * Each constant's name must equal a form key in forms, because onLogin looks it up with
     * valueOf.
     */
    enum class LoginType {
        UserPass
    }

    override val forms = listOf(
        LoginClient.Form("UserPass", "Username and Password", LoginClient.InputField.Type.Username, listOf(
            LoginClient.InputField(LoginClient.InputField.Type.Username, "username", "用户名(YOUR_USERNAME)", true),
            LoginClient.InputField(LoginClient.InputField.Type.Password, "password", "密码(YOUR_PASSWORD)", true)
        ))
    )

    /**
     * Returns null rather than a user whose id is empty.
     */
    override suspend fun getCurrentUser(): User? = api.getUser().takeIf { it.id.isNotEmpty() }

    private var setting: Settings? = null
    override fun setSettings(settings: Settings) {
        this.setting = settings
    }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override suspend fun loadAlbum(album: Album): Album = album

    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        // Sits outside the try, so an exception from checkAuth reaches the caller instead of
        // turning into the error shelf below.
        api.checkAuth()
        return try {
            val shelves = mutableListOf<Shelf>()
            var error: Exception? = null

            // Each category is loaded on its own, so one failing type does not stop the rest.
            YunTuConverter.getHomeRecommendTypes().forEach { (type, title) ->
                try {
                    val albums = api.homeRecommend(type)
                    println("DEBUG: Received ${albums.size} albums for type: $type")

                    if (albums.isNotEmpty()) {
                        // An album that fails to convert is dropped and not recorded as an error,
                        // so a type whose albums all fail gives no shelf and no error.
                        val convertedAlbums = albums.mapNotNull { album ->
                            println("DEBUG: Converting album: ${album.name}")
                            try {
                                YunTuConverter.toAlbum(album)
                            } catch (e: Exception) {
                                println("DEBUG: Failed to convert album ${album.name}: ${e.message}")
                                null
                            }
                        }

                        // Types with no converted albums add no shelf, so the feed may have fewer
                        // shelves than there are recommend types.
                        if (convertedAlbums.isNotEmpty()) {
                            shelves.add(
                                Shelf.Lists.Items(
                                    id = type,
                                    title = title,
                                    list = convertedAlbums,
                                    type = Shelf.Lists.Type.Grid
                                )
                            )
                            println("DEBUG: Added shelf '$title' with ${convertedAlbums.size} albums")
                        }
                    }
                } catch (e: Exception) {
                    println("DEBUG: Error loading albums for type $type: ${e.message}")
                    // 继续处理其他类型，不中断
                    error = error ?: e
                }
            }

            if (shelves.isNotEmpty()) {
                println("DEBUG: Returning feed with ${shelves.size} shelves")
                shelves.toFeed()
            } else {
                // No shelf came: the first category's error, if any, is the feed's
                error?.let { throw it }
                println("DEBUG: No shelves created, returning empty shelf")
                // 返回空但有效的 Feed
                val emptyShelf = Shelf.Lists.Items("no_content", "No Content Available", emptyList())
                listOf(emptyShelf).toFeed()
            }

        } catch (e: Exception) {
            println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
            e.printStackTrace()

            // 返回错误信息Shelf，并明确处理泛型
            val errorShelf: Shelf.Lists<*> = Shelf.Lists.Items(
                "debug_error",
                "Error: ${e.javaClass.simpleName}",
                emptyList()
            )
            listOf(errorShelf).toFeed()
        }
    }



    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        // Each id and name pair becomes one tab. The loader lambda receives the selected tab
        // together with the full type list.
        val homeLibraryTypes = YunTuConverter.getHomeLibraryTypes()
        val tabs = homeLibraryTypes.map { (id, name) -> Tab(id, name) }.toMutableList()
        return Feed(tabs) { tab -> libraryFeed(tab, homeLibraryTypes) }
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank query returns an empty feed without calling searchPage.
        if(query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            // 每页是站内搜索的一页结果
            PagedData.Continuous<Shelf> { continuation -> searchPage(query, continuation) }.toFeed()
        }
    }

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        // The streamable id is the album detail id that loadTracks put on both the track and its
        // streamable.
        val data = api.getStream(streamable.id)
        return data.toServerMedia()
    }

    /**
     * Returned unchanged because loadTracks has already attached the streamable and album.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track


    override suspend fun loadTracks(album: Album): Feed<Track>? {
        val albumDetails = api.homeAlbumDetail(album.id )
        // Each album detail becomes one track. Every track reuses the album's cover and has a
        // single server streamable with the same id, a quality of 320 and a fixed title.
        return albumDetails.map { detail ->
            Track(
                id = detail.id,
                title = detail.name,
                cover = album.cover,
                album = album,
                streamables = listOf(
                    Streamable.server(
                        id = detail.id,
                        quality = 320,
                        title = "音频"
                    )
                )
            )
        }.toFeed()
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    override suspend fun onExtensionSelected() {
    }

    override suspend fun onInitialize() {
    }

    override fun setLoginUser(user: User?) {
        api.setUser(user)
    }

    /**
     * The key is the form key, so "UserPass" maps to LoginType.UserPass. Any other key makes
     * valueOf throw an IllegalArgumentException before the API is reached.
     */
    override suspend fun onLogin(key: String, data: Map<String, String?>) = when (LoginType.valueOf(key)) {
        LoginType.UserPass -> api.onLogin(data=data)
    }
}
