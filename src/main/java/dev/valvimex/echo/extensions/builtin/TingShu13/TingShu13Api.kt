/*
 * Scrapes the m.ting13.cc mobile site and its JSON endpoints, turning HTML pages and API replies
 * into ListData book entries, PlaylistItem chapters and playable audio URLs. The home and category
 * crawls parse listing markup with Jsoup. The playlist crawl needs two page loads: first the book
 * page to find its directory link, then the directory page for the chapter list. A chapter href is
 * then passed to getTing13AudioUrl, which reads two meta tags from the chapter page and posts them
 * to the play API. All requests except the category crawl share one OkHttpClient, and all JSON
 * goes through one lenient Json instance.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import android.util.Log

import dev.valvimex.echo.extensions.builtin.TingShu13.model.ListData
import dev.valvimex.echo.extensions.builtin.TingShu13.model.PlayUrl
import dev.valvimex.echo.extensions.builtin.TingShu13.model.PlaylistItem
import dev.valvimex.echo.extensions.builtin.TingShu13.model.SearchResponse
import dev.valvimex.echo.extensions.builtin.alist.get

import kotlinx.coroutines.delay
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.jsoup.Jsoup

class TingShu13Api {

    /**
     * Shared by both parseAs overloads and toRequestBody. ignoreUnknownKeys lets the model classes
     * declare only the fields they read, and isLenient accepts loosely formatted JSON.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    private var userCredentials = UserCredentials.EMPTY
    private val client = OkHttpClient().newBuilder()
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                return chain.proceed(chain.request())
            }
        })
        .build()

    /**
     * Rebuilt from serverUrl on every read. toHttpUrl throws IllegalArgumentException if serverUrl
     * is not a valid http or https URL.
     */
    private val urlBuilder get() = userCredentials.serverUrl.toHttpUrl().newBuilder()

    /**
     * Decodes the body stream directly into T and closes the response through use, so the body
     * cannot be read again afterwards. A decoding failure still closes the response before the
     * exception propagates.
     */
    private inline fun <reified T> Response.parseAs(): T {
        return use { json.decodeFromStream(it.body.byteStream()) }
    }

    private fun <T> Response.parseAs(serializer: KSerializer<T>): T {
        return use { json.decodeFromStream(serializer, it.body.byteStream()) }
    }

    /**
     * Serializes the receiver with the shared Json and tags it as application/json.
     * getTing13AudioUrl uses it to turn its Map<String, String> into the play API body.
     */
    private inline fun <reified T> T.toRequestBody(): RequestBody =
        json.encodeToString(this).toRequestBody("application/json".toMediaType())

    /**
     * Two retries mean at most three fetches, with a one-second pause before each retry.
     */
    suspend fun crawlHomeData(): Map<String, List<ListData>> {
        return crawlHomeDataWithRetry(retries = 2)
    }

    suspend fun crawlHomeDataWithRetry(retries: Int): Map<String, List<ListData>> {
        val response = client.get("https://m.ting13.cc".toHttpUrl())
        val html = response.body.string()

        // 检查返回的 HTML 是否有效（内容长度检查）
        if (html.length < 1000) {
            // A page shorter than 1000 characters is treated as a failed load. Each retry
            // decrements the count, and at zero an empty map is returned instead of throwing.
            if (retries > 0) {
                delay(1000) // 等待 1 秒
                return crawlHomeDataWithRetry(retries - 1)
            } else {
                return mutableMapOf()
            }
        }

        val doc = Jsoup.parse(html)
        val resultMap = mutableMapOf<String, List<ListData>>()

        // 爬取第一个分类 (#myTab_Content0 内的书籍)
        val firstCategory = doc.select("#myTab_Content0")
            .firstOrNull()

        // A slide item is kept only when it has both a title and an href. The title comes from the
        // figcaption text and falls back to the anchor's title attribute only when there is no
        // figcaption, so a present but empty figcaption drops the item. The cover prefers the
        // lazy-load data-original attribute over src and is kept as found. Only hrefs that start
        // with a slash are prefixed with the site root.
        firstCategory?.let { categoryElement ->
            val firstCategoryData = mutableListOf<ListData>()
            categoryElement.select("li.module-slide-li").forEach { li ->
                val aTag = li.select("a.thumb").firstOrNull()
                val img = li.select("img").firstOrNull()
                val title = li.select("figcaption.module-slide-caption").firstOrNull()
                    ?.text()?.trim() ?: (aTag?.attr("title")?.trim() ?: "")
                val href = aTag?.attr("href") ?: ""
                val cover = img?.attr("data-original")?.takeIf { it.isNotEmpty() } ?: img?.attr("src") ?: ""
                if (title.isNotEmpty() && href.isNotEmpty()) {
                    firstCategoryData.add(
                        ListData(
                            title,
                            if (href.startsWith("/")) "https://m.ting13.cc$href" else href,
                            cover
                        )
                    )
                }
            }
            // The key is set only when the tab element exists, so either key may be missing. An
            // existing tab with no valid items maps to an empty list.
            resultMap["first_category"] = firstCategoryData
        }

        // 爬取第二个分类 (#myTab_Content1 内的书籍)
        val secondCategory = doc.select("#myTab_Content1")
            .firstOrNull()

        // Same extraction as the first tab, applied to the second tab container under its own key.
        secondCategory?.let { categoryElement ->
            val secondCategoryData = mutableListOf<ListData>()
            categoryElement.select("li.module-slide-li").forEach { li ->
                val aTag = li.select("a.thumb").firstOrNull()
                val img = li.select("img").firstOrNull()
                val title = li.select("figcaption.module-slide-caption").firstOrNull()
                    ?.text()?.trim() ?: (aTag?.attr("title")?.trim() ?: "")
                val href = aTag?.attr("href") ?: ""
                val cover = img?.attr("data-original")?.takeIf { it.isNotEmpty() } ?: img?.attr("src") ?: ""
                if (title.isNotEmpty() && href.isNotEmpty()) {
                    secondCategoryData.add(
                        ListData(
                            title,
                            if (href.startsWith("/")) "https://m.ting13.cc$href" else href,
                            cover
                        )
                    )
                }
            }
            resultMap["second_category"] = secondCategoryData
        }

        return resultMap
    }

    fun crawlTing13Category(categoryPath: String, page: Int): List<ListData> {
        return try {
            val fullUrl =
                "https://m.ting13.cc"+ categoryPath.replace("page",page.toString())

            val doc = Jsoup.connect(fullUrl).get()
            val books = mutableListOf<ListData>()

            doc.select(".list-works li").forEach { li ->
                val aTag = li.select("a.thumb").firstOrNull()
                val img = li.select("img").firstOrNull()

                if (aTag != null && img != null) {
                    val title = aTag.attr("title").trim()
                    val rawHref = aTag.attr("href")
                    // Jsoup returns an empty string for an absent attribute, so ifEmpty falls back
                    // to src when data-original is missing.
                    val rawSrc = img.attr("data-original").ifEmpty { img.attr("src") }

                    if (title.isNotEmpty() && rawHref.isNotEmpty()) {
                        val href = if (rawHref.startsWith("http")) rawHref
                        else if (rawHref.startsWith("/")) "https://m.ting13.cc$rawHref"
                        else "https://m.ting13.cc/$rawHref"

                        val cover = if (rawSrc?.startsWith("http") == true) rawSrc
                        else if (rawSrc?.startsWith("/") == true) "https://m.ting13.cc$rawSrc"
                        else "https://m.ting13.cc/$rawSrc"

                        books.add(ListData(title, href, cover))
                    }
                }
            }
            books
        } catch (e: Exception) {
            // The error is logged and rethrown, so callers still see network and parse failures.
            Log.e("TingShu13Api", "Error crawling category $categoryPath: ${e.message}")
            throw e
        }
    }

    suspend fun crawlTing13Playlist(bookUrl: String,page: Int = 1): List<PlaylistItem> {
        val baseUrl = "https://m.ting13.cc"
        var url = if (bookUrl.startsWith("http")) bookUrl
        else if (bookUrl.startsWith("/")) "$baseUrl$bookUrl"
        else "$baseUrl/book/$bookUrl"
        val ynRes = client.get(url.toHttpUrl())
        val ynBody = ynRes.body.string()
        val doc = Jsoup.parse(ynBody)
        val dirUrlElement = doc.select("div.book-des-title span.more a").firstOrNull()
        Log.d("dirUrlElement", dirUrlElement.toString())
        if (dirUrlElement == null) {
            return listOf()
        }
        // The directory href is made absolute with the same three-way rule used for every link in
        // this class.
        val dirUrl = dirUrlElement.attr("href").let { dirUrl ->
            if (dirUrl.startsWith("http")) dirUrl
            else if (dirUrl.startsWith("/")) "$baseUrl$dirUrl"
            else "$baseUrl/$dirUrl"
        }
        if (dirUrl == null) {
            return emptyList()
        }
        // Reapplying the rule to an already absolute URL leaves it unchanged, because the URL
        // starts with http.
        url = if (dirUrl.startsWith("http")) dirUrl
        else if (dirUrl.startsWith("/")) "$baseUrl$dirUrl"
        else "$baseUrl/$dirUrl"

        val fullUrl = "$url?page=$page&sort=asc"
        println("真实章节" + fullUrl)
        val response = client.get(fullUrl.toHttpUrl())
        val html = response.body.string()
        val listDoc = Jsoup.parse(html)
        val items = mutableListOf<PlaylistItem>()
        // This selector needs an element with both the play-list class and the playlist id. Each
        // li then contributes its first anchor, but only if the anchor has non-empty text and a
        // non-empty href.
        val playlistContainer = listDoc.select(".play-list#playlist").firstOrNull()
        Log.d("TingShu13Api", "playlistContainer: $playlistContainer" )
        playlistContainer?.let {
            it.select("ul li").forEach { listItem ->
                val aTag = listItem.select("a").firstOrNull()
                aTag?.let { a ->
                    val title = a.text().trim()
                    val rawHref = a.attr("href")

                    if (title.isNotEmpty() && rawHref.isNotEmpty()) {
                        val href =
                            if (rawHref.startsWith("http")) rawHref
                            else if (rawHref.startsWith("/")) "https://m.ting13.cc$rawHref"
                            else "$baseUrl/$rawHref"

                        items += PlaylistItem(title, href)
                    }
                }
            }
        }
        return items
    }

    /**
     * The chapter page's _b and _p meta tags become nid and cid, which are posted with sort=read.
     * The url field of the decoded PlayUrl is the result. An empty string comes back when either
     * meta tag is absent or the API returns a non-success status, so callers must check for
     * emptiness.
     */
    suspend fun getTing13AudioUrl(playUrl: String): String {
        val response = client.get(playUrl.toHttpUrl())
        val html = response.body.string()
        val doc = Jsoup.parse(html)
        // Elements.attr yields an empty string when nothing matches, which the check below relies
        // on.
        val nid = doc.select("meta[name=_b]").attr("content")
        val cid = doc.select("meta[name=_p]").attr("content")
        if (nid.isEmpty() || cid.isEmpty()) {
            return "";
        }
        val postData = mapOf(
            "nid" to nid,
            "cid" to cid,
            "sort" to "read"
        )
        val requestBody = postData.toRequestBody()
        val apiUrl = "https://m.ting13.cc/api/mapi/play"
        val request = Request.Builder()
            .url(apiUrl)
            .post(requestBody)
            .addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/113.0.0.0 Safari/537.36"
            )
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .build()
        // execute is a blocking call, so it occupies the coroutine's thread until the reply
        // arrives.
        val apiResponse = client.newCall(request).execute()
        // On success parseAs closes the response. Otherwise the response is closed explicitly
        // below.
        if (apiResponse.isSuccessful) {
            val audioUrl = apiResponse.parseAs<PlayUrl>()
            return audioUrl.url
        }
        apiResponse.close()
        return "";
    }

    /**
     * Searches by name with order=1 and maps each novel to a ListData with an absolute url and
     * cover. A null data field gives an empty list. A non-success status is logged, the response
     * is closed, and an empty list is returned. Network and decoding exceptions are logged and
     * rethrown.
     */
    suspend fun searchTing13(query: String,page: Int = 1): List<ListData> {
        val url = "https://m.ting13.cc/api/ajax/solist".toHttpUrl().newBuilder()
            .addQueryParameter("word", query)
            .addQueryParameter("type", "name")
            .addQueryParameter("page", page.toString())
            .addQueryParameter("order", "1")
            .build()
        return try {
            val response = client.get(url)
            // peek so the body stays readable for decoding below
            Log.e("TingShu13Api", "searchTing13: " + response.peekBody(Long.MAX_VALUE).string() )
            if (response.isSuccessful) {
                val searchResponse = response.parseAs<SearchResponse>()

                val results = mutableListOf<ListData>()
                searchResponse.data?.forEach {
                    val name = it.novel.name.trim()
                    var cover = it.novel.cover
                    var url = it.novel.url
                    // Protocol-relative covers such as //cdn/a.jpg get https: prepended. Other
                    // relative forms are rooted at the site.
                    if (!cover.startsWith("http")) {
                        cover = when {
                            cover.startsWith("//") -> "https:$cover"
                            cover.startsWith("/") -> "https://m.ting13.cc$cover"
                            else -> "https://m.ting13.cc/$cover"
                        }
                    }
                    // The book url is rooted the same way, but without the protocol-relative
                    // branch.
                    if (!url.startsWith("http")) {
                        url = when {
                            url.startsWith("/") -> "https://m.ting13.cc$url"
                            else -> "https://m.ting13.cc/$url"
                        }
                    }
                    results.add(ListData(name, url, cover))
                }
                return results
            } else {
                Log.e("TingShu13Api", "Search API request failed with code: ${response.code}")
                response.close()
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("TingShu13Api", "Error during search: ${e.message}")
            e.printStackTrace()
            throw e
        }
    }
}
