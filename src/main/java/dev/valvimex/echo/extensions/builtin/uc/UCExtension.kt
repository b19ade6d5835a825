/*
 * Presents a UC cloud drive as a music source: the home feed lists a drive directory, search lists
 * matching files across the drive, and playing a file asks the drive for stream links. Login
 * arrives through setLoginUser, which stores the user and passes it to the shared UCApi. Listings
 * are paged: each page of directory or search results turns folders into categories carrying that
 * folder's feed, and files into tracks. A track's streamable carries the file id, which
 * loadStreamableMedia resolves into HTTP sources, falling back to a download link for one specific
 * refusal.
 */
package dev.valvimex.echo.extensions.builtin.uc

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

/**
 * Implements web view login, home and search feeds and playback; settings, track feeds, selection
 * and initialisation are left empty.
 */
class UCExtension : ExtensionClient, LoginClient.WebView, HomeFeedClient, TrackClient,
    SearchFeedClient {
    companion object {
        val metadata = Metadata(
            "UCExtension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "UCExtension",
            "UC云盘",
            "v810",
            "UC云盘",
            "Extension Author",
            icon = "https://drive.uc.cn/favicon.ico".toImageHolder()
        )
    }

    /**
     * Last user passed to setLoginUser and returned as is by getCurrentUser; null until a login.
     */
    private var user: User? = null

    /**
     * Created on first use, then shared by listing, search and playback.
     */
    val api by lazy {
        UCApi()
    }

    override val webViewRequest: WebViewRequest.Cookie<List<User>> =
        UCWebViewRequest(this)

    override suspend fun getCurrentUser(): User? = user

    override suspend fun onExtensionSelected() {}

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override fun setSettings(settings: Settings) {}

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null



    override fun setLoginUser(user: User?) {
        // A null user (a logout) clears the stored user and the credentials set on api.
        this.user = user
        api.setUser(user)
    }


    /**
     * Only entries flagged as files get a streamable, whose id is the file id that
     * loadStreamableMedia later sends to getPlayUrl; other entries get no streamables.
     */
    fun createTrackFromUCFile(file: UCFile): Shelf {
        val track = Track(
            id = file.fid,
            title = file.fileName,
            streamables = if (file.file) listOf(Streamable.server(file.fid, 0, "UC网盘")) else emptyList()
        )
        return Shelf.Item(track)
    }


    suspend fun loadDirectoryFeed(dirFid: String): Feed<Shelf> {
        return withContext(Dispatchers.IO) {
            // The 800 ms pause runs on every call, and each subdirectory on a page calls this
            // function, so a page with many folders waits that long once per folder.
            delay(800)
            PagedData.Continuous<Shelf> { page ->
                // 分页列出目录内容
                val pageNum = page?.toIntOrNull() ?: 1
                val response = api.getFileList(dirFid, pageNum, 50)
                val shelves = response.data.list.map { file ->
                    if (file.dir) {
                        Shelf.Category(
                            file.fid, file.fileName, loadDirectoryFeed(file.fid)
                        ).toShelf()
                    } else {
                        createTrackFromUCFile(file)
                    }
                }
                // With total 120 and size 50, page 2 gives 120 > 100 and next token 3, while page
                // 3 gives 120 > 150, false, so the feed ends.
                val hasMore =
                    response.metadata.total > (response.metadata.page * response.metadata.size)
                Page(shelves, if (hasMore) (pageNum + 1).toString() else null)
            }.toFeed()
        }
    }


    /**
     * Returns the receiver unchanged; it only lets a Category stand where the mapping lambdas
     * expect a Shelf.
     */
    fun Shelf.toShelf(): Shelf {
        return this
    }

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        // 检查认证状态
        delay(800)
        // Runs before any listing, so if checkAuth throws, no feed is returned and the error
        // reaches the caller.
        api.checkAuth()
        // The home feed is the listing of directory "0", with the same paging and nesting as any
        // folder.
        return loadDirectoryFeed("0")
    }


    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank query returns an empty feed without calling searchFiles.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()

        return PagedData.Continuous<Shelf> { page : String?->
            try {
                val pageNum = page?.toIntOrNull() ?: 1
                // 在整个网盘中搜索（不限制目录）
                val response = api.searchFiles(query, pageNum, 50)

                // Hits are mapped exactly as directory entries, so a matching folder opens as a
                // browsable category.
                val shelves = response.data.list.map { file ->
                    if (file.dir) {
                        Shelf.Category(
                            file.fid, file.fileName, loadDirectoryFeed(file.fid)
                        ).toShelf()
                    } else {
                        createTrackFromUCFile(file)
                    }
                }
                // 计算下一页
                val hasMore =
                    response.metadata.total > (response.metadata.page * response.metadata.size)
                val nextPage = if (hasMore) (pageNum + 1).toString() else null

                Page(shelves, nextPage)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failing search page fails the feed, so the error is shown rather than no results.
                throw e
            }
        }.toFeed()
    }
    /**
     * Returns the track unchanged, since its streamables were set from the file id when it was
     * listed.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
            try {
                val fid = streamable.id

                // 使用getPlayUrl接口获取播放链接
                val playResponse = api.getPlayUrl(fid)
                // Only status 200 with code 0 and a non-empty video list produces media here;
                // anything else falls through to the download check.
                if (playResponse.status == 200 && playResponse.code == 0) {
                    val videoList = playResponse.data?.videoList
                    if (!videoList.isNullOrEmpty()) {
                        // Each video with play info becomes an HTTP source with the response
                        // cookies, the api user agent and the drive referer as headers; quality
                        // number and title both come from its resolution, and videos without play
                        // info are dropped.
                        val sources = videoList.mapNotNull { video ->
                            val play = video.videoInfo
                            if (play != null) {
                                val url = play.url
                                val ua = api.userAgent
                                val cookie = playResponse.cookies!!
                                Streamable.Source.Http(
                                    request = url.toGetRequest(mapOf("Referer" to "https://drive.uc.cn/", "User-Agent" to ua, "cookie" to cookie)),
                                    quality = api.getQualityNumber(play.resolution),
                                    title = api.getQualityName(play.resolution),
                                    isVideo = true
                                )
                            } else {
                                null
                            }
                        }
                        // Returned even when every video was dropped, giving media with no
                        // sources.
                        return Streamable.Media.Server(sources, false)
                    }
                }

                // 如果预览链接获取失败，尝试下载（但可能受限）
                if (playResponse.status == 400 && playResponse.code == 21005) {
                    val downloadResponse = api.getDownloadUrl(fid)
                    // Only this refusal leads here; the first download entry becomes the single
                    // source, with the same headers.
                    if (downloadResponse.status == 200 && downloadResponse.code == 0) {
                        val data = downloadResponse.data?.firstOrNull()
                        if (data != null) {
                            val url = data.downloadUrl
                            val ua = api.userAgent
                            val cookie = downloadResponse.cookies!!
                            val source = url.toSource(mapOf("Referer" to "https://drive.uc.cn/", "User-Agent" to ua, "cookie" to cookie))
                            return Streamable.Media.Server(listOf(source), false)
                        }
                    }
                }

                // Reached when neither path produced media, including a download response without
                // data.
                throw Exception("无法获取播放链接:")

            } catch (e: Exception) {
                // Every failure, including the one thrown just above and errors from the api
                // calls, is rethrown as a new Exception whose message appends the original
                // message.
                throw Exception("获取播放链接失败: ${e.message}")
            }
        }

    override suspend fun onInitialize() {}



}
