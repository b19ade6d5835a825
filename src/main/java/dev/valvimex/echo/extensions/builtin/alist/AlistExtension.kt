/*
 * Presents an Alist server as a music source, with the AlistApi instance holding the login session
 * and doing every listing, search and stream lookup. A username/password form feeds onLogin, and
 * api.checkAuth runs before the home or search feed is built. The home feed turns root folders
 * into tabs. Opening a tab lists that folder: subfolders become categories whose feeds list their
 * contents only when opened, and files become single-stream tracks keyed by their server path.
 * That path is later resolved to a playable link in loadStreamableMedia.
 */
package dev.valvimex.echo.extensions.builtin.alist

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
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
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistListContentData

class AlistExtension : ExtensionClient, HomeFeedClient, TrackClient,
    SearchFeedClient, LoginClient.CustomInput {

    companion object {
        /**
         * Registration details for the built-in extension; the identifier is the class's simple
         * name, so renaming the class changes it.
         */
        val metadata = Metadata(
            AlistExtension::class.java.simpleName,
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "Alist",
            "Alist云存储",
            "1.0.0",
            "Alist3云存储扩展插件",
            "Sample Author",
            null,
            "https://alistgo.com/favicon.ico".toImageHolder()
        )
    }

    private var setting: Settings? = null

    /**
     * Created on first use and shared by login, feeds and streaming, so the logged-in user and
     * server address live here rather than in this class.
     */
    val api: AlistApi by lazy { AlistApi() }


    /**
     * The form key is the LoginType name that onLogin parses back with valueOf. The field keys
     * address, username and password become the keys of the map handed to api.onLogin.
     */
    override val forms = listOf(
        LoginClient.Form(
            key = LoginType.UserPass.name, label = "Username and Password",
            icon = LoginClient.InputField.Type.Username,
            inputFields = listOf(
                LoginClient.InputField(
                    LoginClient.InputField.Type.Url,
                    "address", "地址", false
                ),
                LoginClient.InputField(
                    LoginClient.InputField.Type.Username,
                    "username", "用户名", false
                ),
                LoginClient.InputField(
                    LoginClient.InputField.Type.Password,
                    "password", "密码", false
                )
            ),
        )
    )

    override suspend fun onInitialize() {}

    override suspend fun getSettingItems(): List<Setting> {
        return listOf()
    }

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onExtensionSelected() {
    }

    override fun setLoginUser(user: User?) {
        api.setUser(user)
    }

    override suspend fun getCurrentUser(): User? {
        return api.getUser()
    }

    enum class LoginType {
        UserPass
    }

    override suspend fun onLogin(key: String, data: Map<String, String?>): List<User> {
        // valueOf throws IllegalArgumentException for a key that matches no LoginType entry, so
        // only keys taken from forms are accepted.
        return when (LoginType.valueOf(key)) {
            LoginType.UserPass -> api.onLogin(
                data
            )
        }
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? {
        return null
    }

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        api.checkAuth()
        // Only root directories become tabs, so files at the root are not reachable through a tab.
        val items = api.listAll("/").filter { it.isDir }
        val tabs = items.map {
            Tab(it.path, it.name)
        }.toMutableList()
        return Feed(tabs) { tab ->
            val id = tab?.id ?: "/"
            // The whole directory listing is fetched in one call and returned as a single page.
            PagedData.Single {
                api.listAll(id)
                    .map { pathData ->
                        if (pathData.isDir) {
                            Shelf.Category(
                                id = pathData.path,
                                title = pathData.name,
                                feed = loadDirectoryFeed(pathData.path),
                            )
                        } else {
                            createTrackFromItem(pathData)
                        }
                    }
            }.toFeedData()
        }
    }

    /**
     * Building this feed does no network work; the listing runs only when the feed is loaded, so
     * nested folders are fetched one level at a time.
     */
    private fun loadDirectoryFeed(path: String): Feed<Shelf> {
        return Feed(emptyList()) { _ ->
            PagedData.Single {
                api.listAll(path)
                    .map { pathData ->
                        if (pathData.isDir) {
                            Shelf.Category(
                                id = pathData.path,
                                title = pathData.name,
                                feed = loadDirectoryFeed(pathData.path)
                            )
                        } else {
                            createTrackFromItem(pathData)
                        }
                    }
            }.toFeedData()
        }
    }

    /**
     * The server path serves as both the track id and the streamable id, because
     * loadStreamableMedia passes streamable.id straight to api.getStream.
     */
    private fun createTrackFromItem(item: AlistListContentData): Shelf {
        val streamable = Streamable.server(
            id = item.path,
            quality = 0,
        )
        val track = Track(
            id = item.path,
            title = item.name,
            cover = null, // 如果 AlistListContentData 有封面信息，可以在这里设置
            streamables = listOf(streamable)
        )
        return Shelf.Item(track)
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        api.checkAuth()
        return PagedData.Continuous<Shelf> { token ->
            val page = token?.toIntOrNull() ?: 1
            val result = api.search(query, page, 100)
            val items = result.content.orEmpty().map { item ->
                val name = item.path.substringAfterLast("/")
                if (item.isDir) {
                    Shelf.Category(id = item.path, title = name, feed = loadDirectoryFeed(item.path))
                } else {
                    // Each file result is rewrapped as a listing item so the same track builder
                    // applies.
                    createTrackFromItem(AlistListContentData(name, item.path, false, ""))
                }
            }
            // The page size is fixed at 100. With a total of 250, page 1 gives 100 < 250 and a
            // next token of 2, and page 2 gives 200 < 250 and a next token of 3. Page 3 gives 300,
            // which is not below 250, so there is no next page.
            Page(items, if (page * 100 < result.total) (page + 1).toString() else null)
        }.toFeed()
    }



    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        // The link is resolved at play time from the stored path, not when the feed is built.
        val stream = api.getStream(streamable.id) // 获取链接
        return stream.toServerMedia() //转换成服务器媒体
    }

    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track {
         // Tracks are complete when built from listings, so nothing more is loaded here.
         return track
    }



}
