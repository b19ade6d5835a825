/*
 * Scrapes a music site's HTML pages with Jsoup into lists of ListData or PlaylistItem, and fetches
 * a song's audio URL from a form-POST endpoint that answers with JSON. Page fetches go through
 * `client` with ShiDaiPageInterceptor, and the stream request goes through `clientPlay` with
 * ShiDaiPlayInterceptor. Each scraper reads the body, parses it, takes the first matching
 * container and keeps every `li` whose anchor gives a non-empty name and link. The category, link
 * and search helpers build a URL and then reuse the same parsing. The class holds only fixed
 * clients and a Json instance, so calls need no particular order.
 */
package dev.valvimex.echo.extensions.builtin.shidai

import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.shidai.model.HomeData
import dev.valvimex.echo.extensions.builtin.shidai.model.ListData
import dev.valvimex.echo.extensions.builtin.shidai.model.PlayUrl
import dev.valvimex.echo.extensions.builtin.shidai.model.PlaylistItem
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import kotlinx.coroutines.delay
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.decodeFromStream
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.URLEncoder

class ShiDaiApi {
    companion object {
        /**
         * Unknown keys in a response are skipped instead of failing decoding, and lenient mode
         * accepts non-strict JSON such as unquoted strings.
         */
        fun configureJson(builder: JsonBuilder) = with(builder) {
            ignoreUnknownKeys = true
            isLenient = true
        }
    }

    /**
     * Casting SharedLambda to a builder-lambda type is unchecked, hence the suppression; parseAs
     * and toRequestBody use this instance.
     */
    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(11) as JsonBuilder.() -> Unit)

    /**
     * Used for every HTML page fetch.
     */
    private val client = OkHttpClient().newBuilder()
        .addInterceptor(ShiDaiPageInterceptor())
        .build()

    /**
     * Used only by getStream.
     */
    private val clientPlay = OkHttpClient().newBuilder()
        .addInterceptor(ShiDaiPlayInterceptor())
        .build()

    /**
     * 爬取网页数据（用于获取首页数据）- 带重试机制
     */
    suspend fun crawlHomeData(): HomeData {
        // Two retries means at most three fetches of the home page.
        return crawlHomeDataWithRetry(maxRetries = 2)
    }

        /**
         * With maxRetries = 2, a redirect page waits 1s and recurses with 1, then with 0. If the
         * third body is still a redirect, it returns three empty lists after about 2s of delay.
         */
        private suspend fun crawlHomeDataWithRetry(maxRetries: Int): HomeData {
        val url = "http://www.78497.com".toHttpUrl()
        val responseBody = client.get(url).body.string()

        // A body holding a script redirect is treated as having no content, so it is not parsed.
        if (responseBody.contains("window.location.href") && responseBody.contains("/")) {
            if (maxRetries > 0) {
                delay(1000)
                return crawlHomeDataWithRetry(maxRetries - 1)
            } else {
                return HomeData(emptyList(), emptyList(), emptyList())
            }
        }

        val document: Document = Jsoup.parse(responseBody)

        val playLists = mutableListOf<ListData>()
        // Only the first `ul` directly under `.play_list` is read; if none exists, the list stays
        // empty.
        document.select(".play_list > ul").first()?.let { playListUl ->
            playListUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                // Play-list entries take the anchor text as their name. The singer and picture
                // lists below use the anchor's title attribute.
                val name = nameElement?.text() ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                // Entries missing a name or a link are dropped, while an empty image is allowed.
                if (name.isNotEmpty() && link.isNotEmpty()) {
                    playLists.add(ListData(name, link, image))
                }
            }
        }

        val singerLists = mutableListOf<ListData>()
        document.select(".singer_list ul").first()?.let { singerUl ->
            singerUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                val name = nameElement?.attr("title") ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                if (name.isNotEmpty() && link.isNotEmpty()) {
                    singerLists.add(ListData(name, link, image))
                }
            }
        }

        val picLists = mutableListOf<ListData>()
        document.select(".lkpic_list ul").first()?.let { picUl ->
            picUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                val name = nameElement?.attr("title") ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                if (name.isNotEmpty() && link.isNotEmpty()) {
                    picLists.add(ListData(name, link, image))
                }
            }
        }

        return HomeData(playLists, singerLists, picLists)
    }

    /**
     * 爬取列表数据
     */
    suspend fun crawlListsData(url: String): List<ListData> {
        // toHttpUrl throws IllegalArgumentException for a string that is not an absolute http(s)
        // URL.
        val responseBody = client.get(url.toHttpUrl()).body.string()

        val document: Document = Jsoup.parse(responseBody)

        val listData = mutableListOf<ListData>()
        // The container must be a div that has both the lkpic_list and mt classes.
        document.select("div.lkpic_list.mt").first()?.let { listUl ->
            listUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                val name = nameElement?.attr("title") ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                if (name.isNotEmpty() && link.isNotEmpty()) {
                    listData.add(ListData(name, link, image))
                }
            }
        }

        return listData
    }

    /**
     * 按分类爬取歌单列表数据
     */
    suspend fun crawlListsDataByCategory(category: String, page: Int = 1): List<ListData> {
        // With the default page the path ends in "/<category>/1.html"; category is inserted
        // without encoding.
        val url = "http://www.78497.com/gdlist/$category/$page.html"
        return crawlListsData(url)
    }

    /**
     * 爬取播放列表数据
     */
    suspend fun crawlPlaylist(url: String): List<PlaylistItem> {
        val responseBody = client.get(url.toHttpUrl()).body.string()

        val document: Document = Jsoup.parse(responseBody)

        val playlistItems = mutableListOf<PlaylistItem>()
        // Each kept item's name comes from the anchor text.
        document.select(".play_list.mt").first()?.let { playUl ->
            playUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                val name = nameElement?.text() ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                if (name.isNotEmpty() && link.isNotEmpty()) {
                    playlistItems.add(PlaylistItem(name, link, image))
                }
            }
        }

        return playlistItems
    }

    /**
     * 根据链接爬取播放列表数据，相对链接会补全为完整地址
     */
    suspend fun crawlPlaylistByLink(playlistLink: String): List<PlaylistItem> {
        // A link starting with "/" gets the site origin prepended. Any other value passes through
        // unchanged and must already be absolute for toHttpUrl.
        val fullUrl = if (playlistLink.startsWith("/")) {
            "http://www.78497.com$playlistLink"
        } else {
            playlistLink
        }
        return crawlPlaylist(fullUrl)
    }

    /**
     * 按分类爬取电台列表数据
     */
    suspend fun crawlRadioListsDataByCategory(category: String, page: Int = 1): List<ListData> {
        val url = "http://www.78497.com/radiolist/$category/$page.html"
        return crawlListsData(url)
    }

    private fun extractIdFromPath(path: String): String {
        // "/mp3/138471.html" yields "138471". With no match the input comes back unchanged, so a
        // bare id also works.
        val regex = Regex("/mp3/([^/]+)\\.html")
        val matchResult = regex.find(path)
        return matchResult?.groupValues?.get(1) ?: path
    }

    /**
     * 获取音频播放地址
     * @param id 格式为 /mp3/138471.html, /mp3/220927.html 等
     */
    suspend fun getStream(id: String): String {
        val songId = extractIdFromPath(id)
        // The form carries the extracted id and a fixed type field.
        val formData = "id=$songId&type=dance"
        val body = formData.toRequestBody("application/x-www-form-urlencoded".toMediaType())

        // The headers present the call as an XMLHttpRequest made from the song's own page.
        val request = Request.Builder()
            .url("http://www.78497.com/style/js/play.php")
            .addHeader("Referer", "http://www.78497.com/mp3/$songId.html")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Safari/537.36")
            .addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
            .addHeader("X-Requested-With", "XMLHttpRequest")
            .post(body)
            .build()
        val response = clientPlay.newCall(request).await()

        // Any decoding failure is printed and turned into an empty string, so callers must treat
        // "" as no stream. parseAs closes the response in both outcomes.
        return try {
            parseAs<PlayUrl>(response).url
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 搜索
     */
    suspend fun search(keyword: String, page: Int = 1): List<ListData> {
        // The keyword is form-encoded as UTF-8, so "a b" is sent as "a+b".
        val url = "http://www.78497.com/so.php?wd=${URLEncoder.encode(keyword, "UTF-8")}&page=$page"
        val responseBody = client.get(url.toHttpUrl()).body.string()

        val document: Document = Jsoup.parse(responseBody)

        val listData = mutableListOf<ListData>()
        // This matches any `ul` inside `.play_list`, not only a direct child as on the home page.
        document.select(".play_list ul").first()?.let { listUl ->
            listUl.select("li").forEach { li ->
                val nameElement = li.select(".name a").first()
                val name = nameElement?.text() ?: ""
                val link = nameElement?.attr("href") ?: ""
                val image = li.select(".pic img").first()?.attr("src") ?: ""

                if (name.isNotEmpty() && link.isNotEmpty()) {
                    listData.add(ListData(name, link, image))
                }
            }
        }

        return listData
    }

    /**
     * `use` closes the response even if decoding throws, and the type is taken from the reified T.
     */
    private inline fun <reified T> parseAs(response: Response): T = response.use { json.decodeFromStream(it.body.byteStream()) }
    /**
     * Serializes to a JSON string; no media type is passed to the request body.
     */
    private inline fun <reified T> toRequestBody(body: T): RequestBody = json.encodeToString(body).toRequestBody()
    /**
     * Variant for callers that supply their own serializer instead of a reified type.
     */
    private fun <T> parseAs(response: Response, kSerializer: KSerializer<T>): T = response.use { json.decodeFromStream(kSerializer, it.body.byteStream()) }
}
