/*
 * Turns a cloud drive into a music source: the home feed browses folders from the root id "0",
 * search lists matching entries, and each file becomes a track whose stream link is fetched only
 * at play time. Folder listings and search results are paged by a page number carried as the
 * continuation string, 50 entries per request. Folders become categories whose feed lists that
 * folder in turn. Playback first asks `api` for play links and, on one refusal code, falls back to
 * a download link, sending that response's cookie with each request.
 */
package dev.valvimex.echo.extensions.builtin.quark

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.NetworkRequest.Companion.toGetRequest
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Streamable.Source.Companion.toSource
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class QuarkExtension : ExtensionClient, LoginClient.WebView, HomeFeedClient, TrackClient, SearchFeedClient {

    companion object {
        val metadata = Metadata(
            id = "QuarkExtension",
            path = "",
            importType = ImportType.BuiltIn,
            type = ExtensionType.MUSIC,
            className = "QuarkExtension",
            name = "夸克云盘",
            version = "v810",
            description = "夸克云盘",
            author = "ExampleDev",
            icon = "https://pan.quark.cn/favicon.ico".toImageHolder()
        )
    }

    /**
     * Set only by setLoginUser and read back by getCurrentUser; stays null until a user is passed
     * in.
     */
    private var user: User? = null

    /**
     * Built on first use, so one instance serves every feed, search and playback call on this
     * object.
     */
    val api by lazy { QuarkApi() }

    /**
     * Receives this object, so the web view login can pass users back to it.
     */
    override val webViewRequest: WebViewRequest.Cookie<List<User>> = QuarkWebViewRequest(this)

    override suspend fun getCurrentUser() = user

    /**
     * A file whose `file` flag is false gets a track with no streamables, so it cannot be played;
     * otherwise the one server streamable carries the file id that loadStreamableMedia later sends
     * to `api`.
     */
    internal fun createTrackFromQuarkFile(file: QuarkFile): Shelf {
        return Shelf.Item(
            Track(
                id = file.fid,
                title = file.fileName,
                streamables = if (file.file) {
                    listOf(
                        Streamable.server(
                            id = file.fid,
                            quality = 0,
                            title = "夸克网盘"
                        )
                    )
                } else emptyList()
            )
        )
    }

    internal suspend fun loadDirectoryFeed(dirFid: String): Feed<Shelf> = withContext(Dispatchers.IO) {
        // The continuation is the next page number as text; null, or text that is not a number,
        // starts at page 1.
        val pagedData = PagedData.Continuous<Shelf> { continuation ->
            val pageNum = continuation?.toIntOrNull() ?: 1
            val response = api.getFileList(dirFid, pageNum, 50)
            val items = response.data.list.map { file ->
                if (file.dir) {
                    // Each subfolder becomes a category whose feed is another call to this method
                    // with the subfolder's id, so the tree is walked one folder at a time.
                    Shelf.Category(
                        id = file.fid,
                        title = file.fileName,
                        feed = loadDirectoryFeed(file.fid)
                    ).toShelf()
                } else {
                    createTrackFromQuarkFile(file)
                }
            }
            // More pages exist while the total exceeds the entries covered so far: with total 120
            // and size 50, page 2 covers 100, so page 3 follows; page 3 covers 150, so paging ends
            // with a null continuation.
            val hasMore = response.metadata.total > (response.metadata.page * response.metadata.size)
            Page(items, if (hasMore) (pageNum + 1).toString() else null)
        }
        pagedData.toFeed()
    }

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        // Waits 800 milliseconds, then has `api` check the login, and only then lists the root
        // folder.
        delay(800)
        api.checkAuth()
        return loadDirectoryFeed("0")
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank query gives an empty feed without any request.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        val pagedData = PagedData.Continuous<Shelf> { continuation ->
            val pageNum = continuation?.toIntOrNull() ?: 1
            // Errors are printed and rethrown unchanged, so the caller still sees the original
            // exception.
            try {
                val response = api.searchFiles(query, pageNum, 50)
                val items = response.data.list.map { file ->
                    if (file.dir) {
                        Shelf.Category(
                            id = file.fid,
                            title = file.fileName,
                            feed = loadDirectoryFeed(file.fid)
                        ).toShelf()
                    } else {
                        createTrackFromQuarkFile(file)
                    }
                }
                // Same paging rule as in loadDirectoryFeed.
                val hasMore = response.metadata.total > (response.metadata.page * response.metadata.size)
                Page(items, if (hasMore) (pageNum + 1).toString() else null)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }
        }
        return pagedData.toFeed()
    }

    internal fun Shelf.toShelf(): Shelf = this

    /**
     * Tracks have no feed of their own.
     */
    override suspend fun loadFeed(track: Track) = null

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        try {
            val response = api.getPlayUrl(streamable.id)
            
            // Play links are used only when the status is 200 and the code is 0; an empty video
            // list falls through to the checks below.
            if (response.status == 200 && response.code == 0) {
                val videoList = response.data?.videoList ?: emptyList()
                
                if (videoList.isNotEmpty()) {
                    // Entries without videoInfo are dropped; each source requests its URL with the
                    // referer, api's user agent and this response's cookies, and takes its quality
                    // number and title from the entry's resolution.
                    val sources = videoList.mapNotNull { video ->
                        video.videoInfo?.let { info ->
                            Streamable.Source.Http(
                                request = info.url.toGetRequest(
                                    mapOf(
                                        "Referer" to "https://pan.quark.cn/",
                                        "User-Agent" to api.userAgent,
                                        "cookie" to response.cookies!!
                                    )
                                ),
                                quality = api.getQualityNumber(info.resolution),
                                title = api.getQualityName(info.resolution),
                                isVideo = true
                            )
                        }
                    }
                    
                    return Streamable.Media.Server(sources, false)
                }
            }
            
            // Fall back to the download link when playback is refused
            if (response.status == 400 && response.code == 21005) {
                val downloadResponse = api.getDownloadUrl(streamable.id)
                if (downloadResponse.status == 200 && downloadResponse.code == 0) {
                    // Only the first entry's download URL is used; a missing list or URL leads to
                    // the exception below.
                    val downloadUrl = downloadResponse.data?.firstOrNull()?.downloadUrl
                    if (downloadUrl != null) {
                        val source = downloadUrl.toSource(
                            headers = mapOf(
                                "Referer" to "https://pan.quark.cn/",
                                "User-Agent" to api.userAgent,
                                "cookie" to downloadResponse.cookies!!
                            )
                        )
                        return Streamable.Media.Server(listOf(source), false)
                    }
                }
            }
            
            // Reached when neither the play path nor the download path produced a source.
            throw Exception("无法获取播放链接:")
        } catch (e: Exception) {
            // Every exception raised above, including the one just thrown, is wrapped in a new
            // exception whose message is this prefix plus the original message.
            throw Exception("获取播放链接失败: ${e.message}")
        }
    }

    /**
     * The track already holds its streamables, so it is returned as it is.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean) = track

    override suspend fun onInitialize() {}

    override suspend fun onExtensionSelected() {}

    override fun setSettings(settings: Settings) {}

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override fun setLoginUser(user: User?) {
        // A null user (a logout) clears the user on this object and on the API.
        this.user = user
        api.setUser(user)
    }
}
