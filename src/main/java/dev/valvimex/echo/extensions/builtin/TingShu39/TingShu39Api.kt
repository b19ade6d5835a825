/*
 * Scrapes an audiobook website's HTML with Jsoup and turns it into ListData book entries,
 * PlaylistItem episode entries and playable audio URLs. Book lists come from a category page, the
 * homepage's two lists and a search page. Episodes take three fetches: the book page, then the
 * directory page it links to, then the script-redirect target with page parameters. Audio takes
 * two: getTing39AudioUrl finds the play page's iframe and extracts a string-spliced mp3 address
 * from the iframe's page. Every fetch except the category crawl goes through the shared OkHttp
 * client; the Json, credentials and parse helpers are kept in the same instance.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import android.util.Log
import dev.valvimex.echo.extensions.builtin.TingShu39.model.ListData
import dev.valvimex.echo.extensions.builtin.TingShu39.model.PlaylistItem
import dev.valvimex.echo.extensions.builtin.alist.get
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.jsoup.Jsoup

/**
 * Holds no per-request state; every crawl method builds its own URLs and parses fresh documents.
 */
class TingShu39Api {

    /**
     * Lenient and tolerant of extra keys, so JSON with fields absent from the target class still
     * decodes; shared by the parseAs and toRequestBody helpers.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Starts as UserCredentials.EMPTY; getUrlBuilder reads its serverUrl, and toHttpUrl throws
     * IllegalArgumentException when that string is not a valid http or https URL.
     */
    private var userCredentials: UserCredentials = UserCredentials.EMPTY
    private val client = OkHttpClient()
        .newBuilder()
        .addInterceptor(object : Interceptor {
            // Forwards each request unchanged to the next link in the chain.
            override fun intercept(chain: Interceptor.Chain): Response =
                chain.proceed(chain.request())
        })
        .build()

    private fun getUrlBuilder() = userCredentials.serverUrl.toHttpUrl().newBuilder()
    /**
     * Decodes straight from the response body stream with the shared Json, so the body is consumed
     * by this call.
     */
    private inline fun <reified T> Response.parseAs(): T =
        json.decodeFromStream(body.byteStream())

    private fun <T> Response.parseAs(serializer: KSerializer<T>): T =
        json.decodeFromStream(serializer, body.byteStream())

    /**
     * Encodes the receiver with the shared Json and labels it as application/json.
     */
    private inline fun <reified T> T.toRequestBody(): RequestBody =
        json.encodeToString(this).toRequestBody("application/json".toMediaType())

    /**
     * Every occurrence of "page" in the combined URL becomes the number, e.g. path
     * "/list/3_page.html" with page 2 gives "/list/3_2.html". Jsoup.connect(...).get() blocks the
     * calling thread; any failure is logged and rethrown to the caller.
     */
    fun crawlTing39Category( categoryPath: String, page: Int): List<ListData> {
        val url = "https://www.ting39.com$categoryPath".replace("page", page.toString())
        try {
            val doc = Jsoup.connect(url).get()
            val items = mutableListOf<ListData>()

            // Find all book items in the list
            val bookElements = doc.select(".list-works li")

            // An item is kept only if it has an a.thumb anchor, an img, and non-empty title and
            // href.
            for (element in bookElements) {
                // Extract title from the anchor tag's title attribute
                val titleElement = element.select("a.thumb").first()
                val imgElement = element.select("img").first()

                if (titleElement != null && imgElement != null) {
                    val title = titleElement.attr("title").trim()
                    val url = titleElement.attr("href")

                    // Get image URL - check both data-original and src attributes
                    var img = imgElement.attr("data-original")
                    // Jsoup returns an empty string for a missing attribute, so the lazy-load
                    // data-original value falls back to src whenever it is absent or blank.
                    if (img.isNullOrEmpty()) {
                        img = imgElement.attr("src")
                    }

                    // URLs starting with "http" (which also covers https) are kept; "/x" is
                    // appended directly to the host, and "x" gets a slash inserted, e.g.
                    // "book/5.html" becomes host plus "/book/5.html".
                    if (title.isNotEmpty() && url.isNotEmpty()) {
                        // Ensure URLs are absolute
                        val fullUrl = if (url.startsWith("http")) {
                            url
                        } else {
                            if (url.startsWith("/")) {
                                "https://www.ting39.com$url"
                            } else {
                                "https://www.ting39.com/$url"
                            }
                        }

                        // Same rule for the image; when both image attributes are empty, the
                        // result is the host followed by "/".
                        val fullImg = if (img.startsWith("http")) {
                            img
                        } else {
                            if (img.startsWith("/")) {
                                "https://www.ting39.com$img"
                            } else {
                                "https://www.ting39.com/$img"
                            }
                        }

                        items.add(ListData(title, fullUrl, fullImg))
                    }
                }
            }

            return items

        } catch (e: Exception) {
            // Rethrowing after logging means callers, not this method, decide how to handle
            // network or parse errors.
            Log.e("TingShu39Api", "Error crawling category $categoryPath: ${e.message}")
            throw e
        }
    }

    /**
     * A bare id such as "123" is placed under "/book/", giving host plus "/book/123". page only
     * affects the last of the three fetches.
     */
    suspend fun crawlTing39Playlist(bookUrl: String, page: Int = 1): List<PlaylistItem> {
        val baseUrl = "https://www.ting39.com"

        // Convert book URL to absolute if needed
        val absoluteBookUrl = when {
            bookUrl.startsWith("http") -> bookUrl
            bookUrl.startsWith("/") -> "$baseUrl$bookUrl"
            else -> "$baseUrl/book/$bookUrl"
        }
        val doc = Jsoup.parse(client.get(absoluteBookUrl.toHttpUrl()).body.string())

        // A book page without the div.fr a.dirurl link yields an empty list, and no further
        // requests are made.
        val dirUrlElement = doc.select("div.fr a.dirurl").first() ?: return emptyList()

        var dirUrl = dirUrlElement.attr("href")
        // Ensure URLs are absolute
        dirUrl = if (dirUrl.startsWith("http")) {
            dirUrl
        } else {
            if (dirUrl.startsWith("/")) {
                "$baseUrl$dirUrl"
            } else {
                "$baseUrl/$dirUrl"
            }
        }

        val dirDoc = Jsoup.parse(client.get(dirUrl.toHttpUrl()).body.string())

        var playlistUrl: String? = null

        val scripts = dirDoc.select("script")

        // Only the first script containing a double-quoted location.href assignment is used; the
        // group captures everything up to the closing quote. A single-quoted assignment does not
        // match, and that case returns an empty list.
        for (script in scripts) {
            val scriptContent = script.data()
            if (scriptContent.contains("location.href")) {
                val pattern = Regex("""location\.href\s*=\s*"([^"]+)"""")
                val match = pattern.find(scriptContent)
                if (match != null) {
                    playlistUrl = match.groupValues[1]
                    break
                }
            }
        }

        if (playlistUrl == null) {
            return emptyList()
        }

        // Convert relative URL to absolute URL
        playlistUrl = when {
            // Same absolutizing rule as the other links, so the redirect target can be absolute,
            // root-relative or bare.
            playlistUrl.startsWith("http") -> playlistUrl         // Already absolute
            playlistUrl.startsWith("/") -> "$baseUrl$playlistUrl" // Relative to domain root
            else -> "$baseUrl/$playlistUrl"                       // Relative to current path
        }

        // Add pagination parameters
        val playlistUrlWithPage = "$playlistUrl?page=$page&sort=asc"
        println("真实章节$playlistUrlWithPage");
        // The page number and sort=asc are appended after a "?" before this third fetch.
        val playDoc = Jsoup.parse(client.get(playlistUrlWithPage.toHttpUrl()).body.string())

        // Extract playlist episodes
        val episodes = mutableListOf<PlaylistItem>()
        // Requires one element that has both class playlist and id playlist; without it the method
        // returns an empty list.
        val playlistDiv = playDoc.select(""".playlist#playlist""").first()

        if (playlistDiv != null) {
            val episodeLinks = playlistDiv.select("ul li")
            for (link in episodeLinks) {
                val linkElement = link.select("a").first()
                if (linkElement != null) {
                    val title = linkElement.text().trim()
                    var href = linkElement.attr("href")

                    // Links with blank text or an empty href are skipped.
                    if (title.isNotEmpty() && href.isNotEmpty()) {
                        // Ensure URLs are absolute
                        href = if (href.startsWith("http")) {
                            href
                        } else {
                            // Both branches prefix the same host, so "/x" and "x" end up as host
                            // plus "/x".
                            if (href.startsWith("/")) {
                                "https://www.ting39.com$href"
                            } else {
                                "$baseUrl/$href"
                            }
                        }

                        episodes.add(PlaylistItem(title, href))
                    }
                }
            }
        }

        return episodes
    }

    /**
     * Fetches the homepage once. The "first_category" key appears only when the .quanben block has
     * at least one ul, and "second_category" only when it has two; any further ul is ignored, and
     * a page without the block gives an empty map.
     */
    suspend fun crawlTing39QuanbenData(): Map<String, List<ListData>> {
        val baseUrl = "https://www.ting39.com"

        // 获取主页内容
        val doc = Jsoup.parse(client.get(baseUrl.toHttpUrl()).body.string())

        val result = mutableMapOf<String, List<ListData>>()

        // 提取quanben类下的ul
        val quanbenDiv = doc.select(".quanben").first()
        if (quanbenDiv != null) {
            val uls = quanbenDiv.select("ul")
            
            // 处理第一个ul (第一套分类)
            if (uls.size > 0) {
                val firstCategoryUl = uls[0]
                val firstCategoryItems = mutableListOf<ListData>()
                val firstCategoryLis = firstCategoryUl.select("li")
                
                for (li in firstCategoryLis) {
                    val thumbnailLink = li.select("a.thumb").first()
                    val imgElement = li.select("img").first()
                    
                    // Missing anchors give empty strings here rather than skipping early; the
                    // emptiness check below filters them out.
                    val title = thumbnailLink?.attr("title")?.trim() ?: ""
                    val url = thumbnailLink?.attr("href") ?: ""
                    val img = imgElement?.attr("data-original")?.takeIf { it.isNotEmpty() }
                        ?: imgElement?.attr("src") ?: ""
                    
                    if (title.isNotEmpty() && url.isNotEmpty()) {
                        // Only root-relative links are prefixed with the host; every other value,
                        // and every image URL, is stored as found.
                        val fullUrl = if (url.startsWith("/")) {
                            "$baseUrl$url"
                        } else {
                            url
                        }
                        
                        firstCategoryItems.add(ListData(title, fullUrl, img))
                    }
                }
                result["first_category"] = firstCategoryItems
            }
            
            // 处理第二个ul (第二套分类)
            if (uls.size > 1) {
                // Parsed exactly like the first list, with the results stored under the second
                // key.
                val secondCategoryUl = uls[1]
                val secondCategoryItems = mutableListOf<ListData>()
                val secondCategoryLis = secondCategoryUl.select("li")
                
                for (li in secondCategoryLis) {
                    val thumbnailLink = li.select("a.thumb").first()
                    val imgElement = li.select("img").first()
                    
                    val title = thumbnailLink?.attr("title")?.trim() ?: ""
                    val url = thumbnailLink?.attr("href") ?: ""
                    val img = imgElement?.attr("data-original")?.takeIf { it.isNotEmpty() }
                        ?: imgElement?.attr("src") ?: ""
                    
                    if (title.isNotEmpty() && url.isNotEmpty()) {
                        val fullUrl = if (url.startsWith("/")) {
                            "$baseUrl$url"
                        } else {
                            url
                        }
                        
                        secondCategoryItems.add(ListData(title, fullUrl, img))
                    }
                }
                result["second_category"] = secondCategoryItems
            }
        }

        return result
    }

    /**
     * Captures the single-quoted mp3 value from the jPlayer play call, then scans url<digits> =
     * '...' assignments. The first match whose text lacks ".mp3" has its "'+name+'" fragment
     * replaced by its value. Example: base "a'+url2+'b" with url2 = 'x' gives "axb". An empty
     * string is returned when the mp3 pattern is absent.
     */
    suspend fun extractAudioUrl(iframeUrl: String): String {
        val htmlContent = client.get(iframeUrl.toHttpUrl()).body.string()

        // Extract the mp3 pattern from html
        val pattern = Regex("""mp3:'(.*?)'\s*\}\)\.jPlayer\("play"\);""")
        val match = pattern.find(htmlContent)

        var baseAudioUrl: String? = null
        if (match != null) {
            baseAudioUrl = match.groupValues[1]
            println(baseAudioUrl)
        } else {
            return ""
        }

        // Extract url1, url2, etc. variables
        val urlPattern = Regex("""url\d+\s*=\s*'([^']*)'""",
            RegexOption.MULTILINE)
        val matches = urlPattern.findAll(htmlContent)

        var finalUrl: String = baseAudioUrl
        var key: String = ""
        var value: String = ""

        // Process each match
        for (match in matches) {
            println("Match: ${match.value},Captured: ${match.groupValues[1]}")
            // Matches containing ".mp3" are skipped; the loop stops at the first one that doesn't,
            // so later variables are never substituted.
            if(!match.value.contains(".mp3")){
                key = match.value.substringBefore("=").trim()
                value = match.groupValues[1]
                // Replacement targets the quoted-plus form only, so a key present in any other
                // form leaves the base unchanged.
                if(baseAudioUrl.contains(key)){
                    finalUrl = baseAudioUrl.replace(
                        "'+"+key+"+'",value
                    )
                    println(finalUrl)
                }else{
                    finalUrl = baseAudioUrl;
                    println(finalUrl)
                }
                break
            }
        }

        // With no qualifying url variable, this is the captured mp3 value exactly as found.
        return finalUrl
    }

    /**
     * Returns null when the page has no iframe#play; a src starting with "/" is prefixed with the
     * host, and anything else is returned as is.
     */
    suspend fun extractIframeSrc(playUrl: String): String? {
        val response = Jsoup.parse(client.get(playUrl.toHttpUrl()).body.string())
        // Find the iframe with id="play"
        val iframeElement = response.select("iframe#play").first()
        return iframeElement?.attr("src")?.let { src ->
            if (src.startsWith("/")) {
                "https://www.ting39.com$src"
            } else {
                src
            }
        }
    }

    /**
     * Both failure paths, a missing iframe and a missing mp3 pattern, surface as an empty string.
     */
    suspend fun getTing39AudioUrl(playUrl: String): String {
        val iframeSrc = extractIframeSrc(playUrl)
        return if (iframeSrc != null) {
            extractAudioUrl(iframeSrc)
        } else {
            ""
        }
    }

    /**
     * addQueryParameter percent-encodes the query, so spaces and non-ASCII text are sent safely in
     * the URL.
     */
    suspend fun searchTing39(query: String, page: Int = 1): List<ListData> {
        val httpUrl = "https://www.ting39.com/search.html"
            .toHttpUrl()
            .newBuilder()
            .addQueryParameter("searchtype",
            "name")
            .addQueryParameter("searchword",
            query)
            .addQueryParameter("page",
            page.toString())
            .build()

        val doc = Jsoup.parse(
            client.get(httpUrl).body.string()
        )

        val items = mutableListOf<ListData>()

        // Select all search result items
        val searchItems = doc.select("ul.list-works li")

        // Any exception inside one result is printed and that item is skipped, so one malformed
        // entry does not drop the rest of the page.
        for (item in searchItems) {
            try {
                // Extract image URL (from data-original or src attribute)
                val imgElement = item.select(".list-imgbox img").first()
                val imgUrl = imgElement?.attr("data-original")?.takeIf { it.isNotEmpty() }
                    ?: imgElement?.attr("src") ?: ""

                // Extract title and URL (from .list-book-dt a)
                val titleElement = item.select(".list-book-dt a").first()
                val title = titleElement?.text()?.trim() ?: ""
                val itemUrl = titleElement?.attr("href") ?: ""

                // Results need both a title and a link; the image may stay empty and is not made
                // absolute.
                if (title.isNotEmpty() && itemUrl.isNotEmpty()) {
                    // Ensure URL is absolute
                    val fullUrl = when {
                        itemUrl.startsWith("http") -> itemUrl
                        itemUrl.startsWith("/") -> "https://www.ting39.com$itemUrl"
                        else -> "https://www.ting39.com/$itemUrl"
                    }

                    // Extract author information if available
                    val authorElement = item.select(".book-author").first()
                    val author = authorElement?.text()?.trim() ?: ""
                    // The author is appended in parentheses, e.g. title "A" with author "B"
                    // becomes "A (B)".
                    val fullTitle = if (author.isNotEmpty()) {
                        "$title ($author)"
                    } else {
                        title
                    }

                    items.add(ListData(fullTitle, fullUrl, imgUrl))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }
        }

        return items
    }
}
