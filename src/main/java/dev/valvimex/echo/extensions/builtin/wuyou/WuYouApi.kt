/*
 * Scrapes the site's HTML pages with Jsoup for the home page, song and radio categories, rank
 * lists, album and song search, and playlist contents, and posts to its play endpoint for an audio
 * URL. Every list is read by listData, which takes only the first matching list and keeps only
 * items with both a title and a link. Song and album search build the same URL through searchUrl.
 * JSON is decoded only for the play reply, using settings from SharedLambda(21).
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import dev.valvimex.echo.extensions.builtin.wuyou.model.HomeData
import dev.valvimex.echo.extensions.builtin.wuyou.model.ListData
import dev.valvimex.echo.extensions.builtin.wuyou.model.PlayRequest
import dev.valvimex.echo.extensions.builtin.wuyou.model.PlayUrl
import dev.valvimex.echo.extensions.builtin.wuyou.model.PlaylistItem
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.alist.post
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.decodeFromStream
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.URLEncoder

/**
 * 无忧的网页爬取（www.qeecc.com），与 ShiDaiApi 同样的页面路径、列表结构与播放接口。
 */
class WuYouApi {
    /**
     * SharedLambda(21) runs configureJson below, so the play reply is decoded leniently and
     * unknown fields are ignored.
     */
    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(21) as JsonBuilder.() -> Unit)

    private val client = OkHttpClient()

    /**
     * 爬取首页数据；页面是跳转脚本时等待一秒重试，最多重试 [maxRetries] 次
     */
    suspend fun crawlHomeData(maxRetries: Int = 2): HomeData {
        val responseBody = client.get(HOST.toHttpUrl()).body.string()
        // A home page that is only a redirect script holds no lists, so it is fetched again after
        // a pause.
        if (responseBody.contains("window.location.href")) {
            // With the default of 2, this makes at most three requests and two one-second waits
            // before returning three empty lists.
            if (maxRetries == 0) return HomeData(emptyList(), emptyList(), emptyList())
            delay(1000)
            return crawlHomeData(maxRetries - 1)
        }
        val document = Jsoup.parse(responseBody)
        // The first list is read by link text; the singer and picture lists are read by each
        // link's title attribute.
        return HomeData(
            document.listData(".play_list > ul", byTitle = false),
            document.listData(".singer_list ul"),
            document.listData(".lkpic_list ul")
        )
    }

    /** 按分类爬取歌单列表 */
    suspend fun crawlListsDataByCategory(category: String, page: Int = 1) =
        crawlListsData("$HOST/gdlist/$category/$page.html")

    /** 按分类爬取电台列表 */
    suspend fun crawlRadioListsDataByCategory(category: String, page: Int = 1) =
        crawlListsData("$HOST/radiolist/$category/$page.html")

    /** 爬取某个电台分类的排行榜（[rank] 如 "redian" 热点） */
    suspend fun crawlRankByType(type: String, rank: String, page: Int = 1) =
        crawlListsData("$HOST/rank/$type/$rank/$page.html")

    /** 搜索有声专辑：搜索页的专辑列表 */
    suspend fun searchAlbums(keyword: String, page: Int = 1) = crawlListsData(searchUrl(keyword, page))

    /** 爬取播放列表，相对链接补全为完整地址 */
    internal suspend fun crawlPlaylistByLink(playlistLink: String): List<PlaylistItem> =
        document(if (playlistLink.startsWith("/")) "$HOST$playlistLink" else playlistLink)
            .listData(".play_list.mt", byTitle = false).map { PlaylistItem(it.title, it.link) }

    /** 搜索歌曲 */
    suspend fun search(keyword: String, page: Int = 1) =
        document(searchUrl(keyword, page)).listData(".play_list ul", byTitle = false)

    /**
     * 获取音频播放地址
     * @param id 歌曲链接，如 /mp3/138471.html
     */
    suspend fun getStream(id: String): String {
        // For example, "/mp3/138471.html" yields "138471"; an id without that shape is sent
        // unchanged.
        val request = PlayRequest(Regex("/mp3/([^/]+)\\.html").find(id)?.groupValues?.get(1) ?: id)
        val body = "id=${request.id}&type=${request.type}"
            .toRequestBody("application/x-www-form-urlencoded".toMediaType())
        val response = client.post("$HOST/style/js/play.php".toHttpUrl(), body)
        // Any decoding failure returns an empty string instead of throwing, so callers must treat
        // "" as having no stream.
        return try {
            json.decodeFromStream<PlayUrl>(response.body.byteStream()).url
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Song and album search hit this same URL and differ only in the list they read. The keyword
     * is form-encoded in UTF-8, so a space becomes "+".
     */
    private fun searchUrl(keyword: String, page: Int) =
        "$HOST/so.php?wd=${URLEncoder.encode(keyword, "UTF-8")}&page=$page"

    /**
     * Every category, radio, rank and album-search page is read here, taking titles from each
     * link's title attribute.
     */
    private suspend fun crawlListsData(url: String) = document(url).listData("div.lkpic_list.mt")

    /**
     * The whole body is read into memory before parsing.
     */
    private suspend fun document(url: String): Document = Jsoup.parse(client.get(url.toHttpUrl()).body.string())

    /** 第一个 [selector] 列表的条目：`.name a` 的标题（title 属性或文字）和链接，`.pic img` 的图片 */
    private fun Document.listData(selector: String, byTitle: Boolean = true) =
        select(selector).first()?.select("li").orEmpty().mapNotNull { li ->
            val a = li.select(".name a").first()
            // Example: for <a title="A" href="/x">B</a>, byTitle gives "A" and otherwise "B".
            val title = (if (byTitle) a?.attr("title") else a?.text()).orEmpty()
            val link = a?.attr("href").orEmpty()
            // Items without a title or link are dropped; a missing picture leaves the image as an
            // empty string.
            if (title.isEmpty() || link.isEmpty()) null
            else ListData(title, link, li.select(".pic img").first()?.attr("src").orEmpty())
        }

    companion object {
        /**
         * isLenient accepts JSON that is not strictly valid, such as unquoted strings.
         */
        fun configureJson(builder: JsonBuilder) = with(builder) {
            ignoreUnknownKeys = true
            isLenient = true
        }

        /**
         * crawlPlaylistByLink joins relative links to this host, and every page and play URL is
         * built on it.
         */
        private const val HOST = "https://www.qeecc.com"
    }
}
