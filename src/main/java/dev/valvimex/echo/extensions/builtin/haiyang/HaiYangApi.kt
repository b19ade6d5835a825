/*
 * Scrapes a Chinese audiobook site's mobile pages using OkHttp for fetching and Jsoup for parsing.
 * It produces the home page sections, category pages, search results and a book's episode
 * playlist, and it turns an episode's play page into an audio URL. Each HTML page is read through
 * getBodyString, which tries several Chinese charsets before handing the text to Jsoup. Audio
 * lookup takes two steps: getYchyAudioUrl reads two script variables from the play page, and
 * getAudioDataFromAPI posts them as a form and reads mUrl from the JSON reply. Relative links are
 * made absolute by prefixing the site host, and a non-empty author text is appended to titles as
 * "title (author)".
 */
package dev.valvimex.echo.extensions.builtin.haiyang

import android.util.Log

import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.alist.post
import dev.valvimex.echo.extensions.builtin.haiyang.model.AudioData
import dev.valvimex.echo.extensions.builtin.haiyang.model.ListData
import dev.valvimex.echo.extensions.builtin.haiyang.model.PlaylistItem

import java.net.URLEncoder
import java.nio.charset.Charset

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

class HaiYangApi {
    /**
     * Shared decoder for the generic parseAs and toRequestBody helpers at the bottom of the class.
     * It tolerates unknown keys and lenient JSON syntax. getAudioDataFromAPI does not use it and
     * builds its own Json instead.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    /**
     * One client serves every request in this class. The interceptor hands each request to
     * chain.proceed unchanged and returns that response as it is.
     */
    private val client = OkHttpClient().newBuilder().addInterceptor(object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
    }).build()

    // 获取播放地址
    suspend fun getHaiYangAudioUrl(playUrl: String):String{
        // 从 playUrl 提取参数
        val ychyUrl = getYchyAudioUrl(playUrl)
        // A failed lookup comes back as an empty string, not an exception. Network errors from
        // execute() and JSON decoding errors from the API step are not caught, so they reach the
        // caller.
        if(ychyUrl.isNotEmpty()){
            return ychyUrl
        }
        return ""
    }

    /**
     * 根据海阳播放页面URL获取音频地址
     * @param playUrl 海阳播放页面的完整URL，例如：http://m.ychy.org/play/m_id-undefined-u-undefined.html
     * @return 音频播放地址，如果失败则返回空字符串
     */
    suspend fun getYchyAudioUrl(playUrl: String): String {
        // 创建网络请求
        val request = Request.Builder()
            .url(playUrl)
            .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; Mobile Safari/537.36)")
            .addHeader("Content-Type","text/html; charset=GB18030")
            .build()

        // 执行请求并获取HTML内容
        val response = client.newCall(request).execute()
        // A non-2xx status or an empty body gives "" here. Jsoup then parses an empty document, no
        // script matches, and the method returns "" at the null check below.
        val htmlContent = response.getBodyString()

        // 使用Jsoup解析HTML
        val document = Jsoup.parse(htmlContent)

        // 提取JavaScript代码中的关键变量
        var uValue: String? = null
        // Both variables stay null until a script defines them. If several scripts define the same
        // variable, the later script overwrites the earlier value because the loop keeps
        // assigning.
        var mId: String? = null

        // 遍历所有script标签查找变量定义
        for (script in document.select("script")) {
            // data() returns the raw script source, which is what the regexes need; text() would
            // not return it.
            val scriptContent = script.data()

            // 查找 var u="..." 定义
            if (scriptContent.contains("var u")) {
                // The cheap contains test runs first, so the regex only runs on candidate scripts.
                // The group captures one or more non-quote characters between single or double
                // quotes. For example, `var u = 'A&B&C'` gives uValue "A&B&C".
                val match = Regex("""var\s+u\s*=\s*['"]([^'"]+)['"]""").find(scriptContent)
                if (match != null) {
                    uValue = match.groupValues[1]
                }
            }

            // 查找 var play_vid = "..." 定义
            if (scriptContent.contains("var play_vid")) {
                // Same pattern as above for play_vid, whose quoted value becomes mId and is later
                // sent as the m_id form field.
                val match = Regex("""var\s+play_vid\s*=\s*['"]([^'"]+)['"]""").find(scriptContent)
                if (match != null) {
                    mId = match.groupValues[1]
                }
            }
        }

        // 验证是否提取到所有必要参数
        if (uValue == null || mId == null) {
            // Both variables are needed for the API call, so a page that lacks either one resolves
            // to no URL.
            return ""
        }

        // For uValue "A&B&C", parts is [A, B, C], which gives uData=A, ujishu=B and utype=C. Any
        // fields after the third are ignored. Fewer than three fields ends the lookup with "".
        val parts = uValue.split("&")
        if (parts.size < 3) {
            return ""
        }
        val uData = parts[0]
        // The index order is deliberate: utype comes from the third field and ujishu from the
        // second, so they are not in declaration order.
        val utype = parts[2]  // 注意：从u值中提取utype
        val ujishu = parts[1]  // 从u值中提取ujishu

        // 调用海阳V3接口获取音频数据
        return getAudioDataFromAPI(uData, utype, ujishu, mId)
    }

    /**
     * 调用海阳V3接口获取音频数据
     */
    private suspend fun getAudioDataFromAPI(
        uData: String,
        utype: String,
        ujishu: String,
        mId: String
    ): String {
        // 构建API请求URL
        val apiUrl = "http://m.ychy.org/inc/ys_wdmcsoft_key.asp"

        // 构建POST请求体
        val formBody = "uData=$uData&utype=$utype&ujishu=$ujishu&m_id=$mId"
            .toRequestBody("application/x-www-form-urlencoded".toMediaType())

        // 执行请求并解析JSON响应
        val audioData = client.post(apiUrl.toHttpUrl(), body = formBody).body.string()

        // The four values go into the form body exactly as extracted, with no percent-encoding.
        // Only the mUrl field of AudioData is returned, and a reply that is not valid AudioData
        // JSON throws.
        return Json{
            ignoreUnknownKeys = true
        }.decodeFromString(AudioData.serializer(), audioData).mUrl
    }


    /**
     * 从海阳网站爬取首页各分区数据
     * @return 各分区的列表，按分区名区分
     */
    suspend fun crawlYchyHomeData(): Map<String, List<ListData>> {

        // The host root is fetched as is. Every relative link found below is prefixed with this
        // host without its trailing slash.
        val ychyHomeUrl = "http://m.ychy.org/"
        // 使用OkHttp获取网页内容
        val response = client.get(ychyHomeUrl.toHttpUrl())
        // A failed fetch yields "", which gives a document with no sections, so the result is an
        // empty map.
        val htmlContent = response.getBodyString()

        // 使用Jsoup解析html
        val doc = Jsoup.parse(htmlContent)
        // 在这里初始化一个map,因为有多个不同区域的音源，据此区分不同的音源,用一个音源的name命名key,使用多个tab标签展现
        val moduleMap = mutableMapOf<String, MutableList<ListData>>()

        // 选择所有符合条件的元素列表
        val sections = doc.select("section.wrap.module")

        // 处理第一个section(最新更新)
        if (sections.size > 0) {
            // The six blocks here are identical except for the section index and the map key. Keys
            // are assigned purely by position, so a page with fewer sections simply omits the
            // later keys. Because mutableMapOf keeps insertion order, the map iterates in section
            // order.
            var firstSection = sections[0]
            val listItems1 = mutableListOf<ListData>()
            // "ul li" matches every li under any ul in the section, including nested lists.
            val items1 = firstSection.select("ul li")

            for (item in items1) {
                // Each item uses its first a, img, span and p descendants. An item missing a link,
                // image or span is skipped, while the p holding the author is optional.
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    // Jsoup's attr returns "" for a missing attribute. An empty href therefore
                    // fails the isNotEmpty check below and drops the item.
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        // The cover is tested differently from the link. Anything not starting
                        // with "http" gets the host prefixed, so "/img/a.jpg" becomes host +
                        // "/img/a.jpg". A link is prefixed only when it starts with "/", otherwise
                        // it is kept unchanged.
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            // For a span "T" and a p "A", the stored name is "T (A)". A blank
                            // author leaves the name unchanged.
                            name = "$name ($author)"
                        }
                        listItems1.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // The list is stored even when no item qualified, so the key is present with an empty
            // list.
            moduleMap["latest_update"]= listItems1
        }

        // 处理第二个section(horror)
        if (sections.size > 1) {
            // Second section, stored under "horror". The item rules match the first block.
            var secondSection = sections[1]
            val listItems2 = mutableListOf<ListData>()
            val items2 = secondSection.select("ul li")

            for (item in items2) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }
                        listItems2.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // Present with an empty list whenever a second section exists, whatever it contained.
            moduleMap["horror"]= listItems2
        }

        // 处理第三个section(internet_fantasy)
        if (sections.size > 2) {
            // Third section, stored under "internet_fantasy", using the same extraction as the
            // first block.
            var thirdSection = sections[2]
            val listItems3 = mutableListOf<ListData>()
            val items3 = thirdSection.select("ul li")

            for (item in items3) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }
                        listItems3.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // Added only when at least three sections exist.
            moduleMap["internet_fantasy"]= listItems3
        }

        // 处理第四个section(romance)
        if (sections.size > 3) {
            // Fourth section, stored under "romance", using the same extraction as the first
            // block.
            var fourthSection = sections[3]
            val listItems4 = mutableListOf<ListData>()
            val items4 = fourthSection.select("ul li")

            for (item in items4) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }
                        listItems4.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // Added only when at least four sections exist.
            moduleMap["romance"]= listItems4
        }

        // 处理第五个section(children)
        if (sections.size > 4) {
            // Fifth section, stored under "children", using the same extraction as the first
            // block.
            var fifthSection = sections[4]
            val listItems5 = mutableListOf<ListData>()
            val items5 = fifthSection.select("ul li")

            for (item in items5) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }
                        listItems5.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // Added only when at least five sections exist.
            moduleMap["children"]= listItems5
        }

        // 处理第6个section(mall)
        if (sections.size > 5) {
            // Sixth section, stored under "mall". Any sections after the sixth are ignored.
            var sixSection = sections[5]
            val listItems6 = mutableListOf<ListData>()
            val items6 = sixSection.select("ul li")

            for (item in items6) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val spanElement = item.select("span").first()
                val pElement = item.select("p").first()

                if (linkElement != null && imgElement != null && spanElement != null) {
                    var name = spanElement.text().trim()

                    // 拼接p标签中的作者信息
                    val author = pElement?.text()?.trim() ?: ""
                    var url = linkElement.attr("href")
                    var cover = imgElement.attr("src")

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (url.startsWith("/")) {
                            "http://m.ychy.org$url"
                        } else {
                            url
                        }
                        val fullCover = if (!cover.startsWith("http")) {
                            "http://m.ychy.org$cover"
                        } else {
                            cover
                        }
                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }
                        listItems6.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }
            // Added only when at least six sections exist.
            moduleMap["mall"]= listItems6
        }

        // 返回合并后的结果
        return moduleMap
    }

    /**
     * 根据书籍详情页URL爬取播放列表信息
     * @param bookUrl 书籍详情页的URL，如 http://m.ychy.org/book/1ewz/ 或相对路径 1ewz/
     * @return 播放列表，如果没有则返回空列表
     */
    suspend fun crawlYchyPlaylist(bookUrl: String): List<PlaylistItem> {
        // "1ewz/" becomes host + "/book/1ewz/", "/book/x/" becomes host + "/book/x/", and any
        // value starting with "http" is used unchanged.
        val fullUrl = if (!bookUrl.startsWith("http")) {
            // 如果是相对路径，需要拼接完整URL
            if (bookUrl.startsWith("/")) {
                "http://m.ychy.org$bookUrl"
            } else {
                "http://m.ychy.org/book/$bookUrl"
            }
        } else {
            bookUrl
        }

        // 使用OkHttp获取网页内容
        val response = client.get(fullUrl.toHttpUrl())
        // A failed fetch parses as an empty document, so the playlist comes back empty rather than
        // throwing.
        val htmlContent = response.getBodyString()

        // 使用Jsoup解析html
        val doc = Jsoup.parse(htmlContent)
        val listItems = mutableListOf<PlaylistItem>()

        // 爬取指定的CSS选择器 .compress#playlist
        val compressElement = doc.select(".compress#playlist").first()

        compressElement?.let { element ->
            // 在compress元素内查找所有li元素
            val liElements = element.select("ul li")

            for (li in liElements) {
                val aElement = li.select("a").first()
                aElement?.let {
                    val name = it.text().trim()
                    // The episode link kept here is what getYchyAudioUrl later takes as its play
                    // page URL.
                    var vip = it.attr("href")

                    if (name.isNotEmpty() && vip.isNotEmpty()) {
                        // 处理相对URL转换为完整URL
                        val fullVip = if (!vip.startsWith("http")) {
                            if (vip.startsWith("/")) {
                                "http://m.ychy.org$vip"
                            } else {
                                "http://m.ychy.org/$vip"
                            }
                        } else {
                            vip
                        }

                        // 添加结构化数据到列表
                        listItems.add(PlaylistItem(name, fullVip))
                    }
                }
            }
        }

        return listItems
    }

    /**
     * 从海阳网站爬取分类页数据
     * @return 分类列表，如果失败则返回空列表
     */
    suspend fun crawlYchyCategory(categoryPath: String,page: Int): List<ListData> {

        try {
            // For categoryPath "3" and page 2, this requests host + "/list/3-2.html". Both values
            // are interpolated as given.
            val ychyHomeUrl = "http://m.ychy.org/list/$categoryPath-$page.html"
            // 使用OkHttp获取网页内容
            val response = client.get(ychyHomeUrl.toHttpUrl())
            val htmlContent = response.getBodyString()

            // 使用Jsoup解析html
            val doc = Jsoup.parse(htmlContent)
            val listItems = mutableListOf<ListData>()

            // 选择所有符合条件的列表项
            val items = doc.select("section.wrap.downBox .listBox ul.list-ul li")
            // 遍历每个列表项并提取数据
            for (item in items) {
                val linkElement = item.select("a").first()
                val imgElement = item.select("img").first()
                val nameElement = item.select(".tit").first()
                val authorElement = item.select(".author").first()

                // The title comes from the .tit element and the optional author from .author.
                // Items without a link, image or title are skipped.
                if (linkElement != null && imgElement != null && nameElement != null) {
                    var name = nameElement.text().trim()
                    val onclickUrl = linkElement.attr("href")
                    val cover = imgElement.attr("src")
                    val author = authorElement?.text()?.trim() ?: ""

                    // 添加完整的ListData对象
                    if (name.isNotEmpty() && onclickUrl.isNotEmpty()) {
                        // 处理相对URL
                        val fullUrl = if (onclickUrl.startsWith("http")) {
                            onclickUrl
                        } else if (onclickUrl.startsWith("/")) {
                            "http://m.ychy.org$onclickUrl"
                        } else {
                            "http://m.ychy.org/$onclickUrl"
                        }

                        // Any cover not starting with "http", including an empty one, gets the
                        // host prepended.
                        val fullCover = if (cover.startsWith("http")) {
                            cover
                        } else {
                            "http://m.ychy.org$cover"
                        }

                        // 如果有作者信息，拼接到name后面
                        if (author.isNotEmpty()) {
                            name = "$name ($author)"
                        }

                        listItems.add(ListData(name, fullUrl, fullCover))
                    }
                }
            }

            return listItems
        } catch (e: Exception) {
            // The exception is only logged here and then rethrown, so callers still see failures.
            // These include a malformed URL from toHttpUrl and network errors.
            Log.e("HaiYangApi", "Error crawling YCHY category $categoryPath: ${e.message}")
            throw e
        }
    }

    /**
     * 搜索海阳网站内容
     * @param query 搜索关键词
     * @param page 页码，默认为第一页
     * @return 搜索结果列表，没有结果时返回空列表
     */
    suspend fun searchYchy(query: String,page: Int=1): List<ListData> {
        // 构建搜索URL
        val searchUrl = "http://m.ychy.org/search.asp?page=$page&searchword=${URLEncoder.encode(query,"GB18030")}&searchtype=-1"

        // The query is encoded with GB18030 form encoding, so a space becomes "+" and Chinese
        // characters become percent-encoded GB18030 bytes.
        val response = client.get(searchUrl.toHttpUrl())
        val htmlContent = response.getBodyString()

        // 使用Jsoup解析html
        val doc = Jsoup.parse(htmlContent)
        val listItems = mutableListOf<ListData>()

        // 选择所有搜索结果项
        val bookBoxes = doc.select("div.bookbox")

        // 遍历每个搜索结果项并提取数据
        for (bookBox in bookBoxes) {
            // Each result is parsed in its own try block. An item that throws is printed and
            // skipped, and the remaining items are still processed.
            try {
                // 提取封面URL
                val imgElement = bookBox.select(".bookimg img").first()
                // The cover comes from a non-empty orgsrc attribute, then from src, then "".
                // Unlike the other crawlers, it is used as is and never made absolute.
                val originalSrc = imgElement?.attr("orgsrc")?.takeIf { it.isNotEmpty() } ?: imgElement?.attr("src") ?: ""

                // 提取书名
                val nameElement = bookBox.select(".bookname").first()
                val name = nameElement?.text()?.trim() ?: ""

                // 提取book_id用于构建链接
                val bookId = bookBox.attr("bookid")
                // 提取详情链接
                val detailUrl = if (bookId.isNotEmpty()) {
                    "http://m.ychy.org/book/$bookId.html"
                } else {
                    ""
                }

                // 提取作者信息
                val authorElement = bookBox.select(".author").first()
                val author = authorElement?.text()?.trim() ?: ""

                // 如果有作者信息，拼接到name后面
                var fullName = name
                // For a name "T" and author "A", fullName is "T (A)". The emptiness check below
                // tests the bare name, not fullName.
                if (author.isNotEmpty()) {
                    fullName = "$name ($author)"
                }

                // 添加完整的ListData对象
                if (name.isNotEmpty() && detailUrl.isNotEmpty()) {
                    listItems.add(ListData(fullName, detailUrl, originalSrc))
                }
            } catch (e: Exception) {
                // 处理单个结果项解析异常
                e.printStackTrace()
            }
        }

        // Results keep page order. An empty list means no bookbox yielded both a name and an id.
        return listItems
    }


    /**
     * 获取响应体字符串，处理中文编码问题
     */
    private fun Response.getBodyString(): String {
        // For a non-2xx status, the response is closed and "" is returned. Callers treat "" as an
        // empty page.
        if (!isSuccessful) {
            println("Response not successful: ${code} ${message}")
            close()
            return ""
        }
        // Returns "" when no body object is present.
        if (body == null) {
            println("Response body is null")
            return ""
        }

        // 先读取原始字节流
        val bytes = body.use { it.bytes() }
        // The body is read fully into memory and closed by use before any charset is tried.
        println("Response body length: ${bytes.size}")

        // Zero bytes returns "" without trying any charset.
        if (bytes.isEmpty()) {
            return ""
        }

        // 尝试不同的编码
        val charsets = listOf(
            "GB18030",
            "GBK",
            "GB2312",
            "UTF-8",
            "ISO-8859-1",
        )

        // Charsets are tried in list order. The first decoding that contains at least one
        // ideograph in U+4E00–U+9FA5 is returned. For example, a GB18030 page with Chinese text is
        // accepted on the first try.
        for (charsetName in charsets) {
            try {
                val charset = Charset.forName(charsetName)
                val content = String(bytes, charset)
                // 检查是否包含中文字符
                if (content.contains(Regex("[\\u4e00-\\u9fa5]")) || charsetName == charsets.last()) {
                    println("Using charset: $charsetName")
                    return content
                }
            } catch (e: Exception) {
                // String(bytes, charset) substitutes malformed input rather than throwing.
                // Exceptions here therefore come from Charset.forName not supporting a name, and
                // the loop moves on to the next charset.
                println("Failed to decode with $charsetName: ${e.message}")
            }
        }

        // 如果所有编码都失败，使用UTF-8
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * Decodes the response body stream straight into T using the shared lenient json, with T
     * resolved at the call site.
     */
    private inline fun <reified T> Response.parseAs() =
        json.decodeFromStream<T>(body.byteStream())

    /**
     * Serialises the receiver to JSON with the shared json and labels the body as form-urlencoded.
     */
    private inline fun <reified T> T.toRequestBody(): RequestBody =
        json.encodeToString(this).toRequestBody("application/x-www-form-urlencoded".toMediaType())

    /**
     * Same as the reified parseAs, but with an explicit serializer for cases where T cannot be
     * reified.
     */
    private fun <T> Response.parseAs(serializer: KSerializer<T>): T =
        json.decodeFromStream(serializer, body.byteStream())
}
