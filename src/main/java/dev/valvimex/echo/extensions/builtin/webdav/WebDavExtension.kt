/*
 * Presents a WebDAV server as a media source by turning directory listings from one shared
 * WebDavApi into feeds. The home feed makes a tab for each root directory. Opening a tab lists
 * that directory, keeping subdirectories as categories and media files as tracks. Each category's
 * feed is built by loadDirectoryFeed with the same filter and mapping, one level at a time as it
 * is opened. Login results and the current user are stored on the same api instance that listing
 * and streaming use.
 */
package dev.valvimex.echo.extensions.builtin.webdav

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebDavExtension : ExtensionClient, HomeFeedClient, TrackClient, LoginClient.CustomInput {
    /**
     * Only stored here; reading it before setSettings runs would throw, because it is lateinit.
     */
    private lateinit var setting: Settings
    /**
     * Created on first access and then reused, so login, listing and stream URLs all go through
     * one instance.
     */
    val api: WebDavApi by lazy { WebDavApi() }

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override suspend fun onExtensionSelected() {}
    override suspend fun onInitialize() {}

    /**
     * onLogin resolves form keys with enumValueOf, so each entry's name must equal a form key, and
     * an unknown key throws IllegalArgumentException.
     */
    enum class LoginType { UserPass }

    /**
     * The form key "UserPass" matches LoginType.UserPass; only the address field is marked
     * required.
     */
    override val forms: List<LoginClient.Form> = listOf(
        LoginClient.Form(
            "UserPass", "WebDAV Credentials", LoginClient.InputField.Type.Username, listOf(
                LoginClient.InputField(LoginClient.InputField.Type.Url,       "address",  "服务器地址", true),
                LoginClient.InputField(LoginClient.InputField.Type.Username,  "username", "用户名",    false),
                LoginClient.InputField(LoginClient.InputField.Type.Password,  "password", "密码",      false)
            )
        )
    )

    override suspend fun onLogin(key: String, data: Map<String, String?>): List<User> {
        val type = enumValueOf<LoginType>(key)
        return when (type) {
            LoginType.UserPass -> api.onLogin(data)
        }
    }

    override suspend fun getCurrentUser(): User? = api.user

    override fun setLoginUser(user: User?) {
        api.user = user
    }

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        // The root is listed once, when the home feed loads, and only directories become tabs,
        // using their path as the tab id.
        val rootDirs = api.listResources("/").filter { it.isDir }.map {
            Tab(id = it.path, title = it.name)
        }.toMutableList()
        return Feed(rootDirs) { tab ->
            PagedData.Single {
                // A null tab falls back to the root listing, so root-level files can still be
                // shown.
                val path = tab?.id ?: "/"
                filterMediaItems(api.listResources(path)).map { item ->
                    if (item.isDir) {
                        // Building this feed does not list the subdirectory; its listing runs only
                        // when that feed's page loads.
                        Shelf.Category(
                            id = item.path,
                            title = item.name,
                            feed = loadDirectoryFeed(item.path)
                        )
                    } else {
                        createTrackFromItem(item)
                    }
                }
            }.toFeedData()
        }
    }

    /**
     * Returned unchanged because createTrackFromItem already filled in the streamables.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track
    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    override suspend fun loadStreamableMedia(
        streamable: Streamable,
        isDownload: Boolean
    ): Streamable.Media {
        // The streamable id is the resource path set in createTrackFromItem.
        val streamUrl = api.getResourceUrl(streamable.id)
        return streamUrl.toServerMedia(api.authHeaders)
    }

    companion object {
        val metadata = Metadata(
            "WebDavExtension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "WebDAV",
            "WebDAV",
            "1.0.0",
            "WebDAV协议扩展插件",
            "Example Author",
            icon = "https://pic4.zhimg.com/v2-2a56535b6641c7359e9bca627ffb9305_1440w.jpg".toImageHolder()
        )
    }

    /**
     * The resource path serves as both the track id and the streamable id, which is how
     * loadStreamableMedia finds the file again.
     */
    private fun createTrackFromItem(item: WebDavResource): Shelf = Shelf.Item(
        Track(
            id = item.path,
            title = item.name,
            streamables = listOf(Streamable.server(item.path, 0))
        )
    )

    /**
     * withContext covers only building the Feed object; the listing inside PagedData.Single runs
     * later, when the page is loaded. Subdirectory feeds have no tabs.
     */
    private suspend fun loadDirectoryFeed(path: String): Feed<Shelf> = withContext(Dispatchers.IO) {
        Feed(emptyList()) {
            PagedData.Single {
                api.listResources(path).let { items ->
                    filterMediaItems(items).map { item ->
                        if (item.isDir) {
                            Shelf.Category(
                                id = item.path,
                                title = item.name,
                                feed = loadDirectoryFeed(item.path)
                            )
                        } else {
                            createTrackFromItem(item)
                        }
                    }
                }
            }.toFeedData()
        }
    }

    /**
     * Keeps directories, plus files whose text after the last dot, lowercased, is in the set. For
     * example, "Song.FLAC" gives "flac" and is kept, while "cover.jpg" is dropped. A name with no
     * dot is compared whole, so a file named "mp3" would pass.
     */
    private fun filterMediaItems(items: List<WebDavResource>): List<WebDavResource> {
        // The set is rebuilt on every call.
        val mediaExtensions = setOf(
            // 视频格式
            "mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg", "3gp", "3g2",
            "ts", "mts", "m2ts", "vob", "rm", "rmvb", "asf", "wmv", "divx", "xvid", "ogv",
            "qt", "f4v", "f4p", "f4a", "f4b", "svi", "mxf", "roq", "nsv", "yuv", "rgb", "mng", "drc",

            // 音频及播放列表格式
            "mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "aiff", "aif", "aifc", "au", "snd",
            "ac3", "eac3", "dts", "mp2", "mp1", "opus", "amr", "awb", "ape", "wv", "mka",
            "m3u", "m3u8", "pls", "mid", "midi", "kar", "ra", "ram", "vox", "raw", "pcm",
            "adpcm", "m4r", "m4b", "m4p", "oga", "spx", "tta", "weba", "caf", "ec3"
        )

        return items.filter { item ->
            item.isDir || item.name.substringAfterLast(".").lowercase() in mediaExtensions
        }
    }

}
