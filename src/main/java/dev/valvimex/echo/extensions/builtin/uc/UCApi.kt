/*
 * Wraps a cloud drive's HTTP API in suspend calls that share one OkHttpClient, whose interceptor
 * adds browser-like headers and a Cookie header to every request. The Cookie value comes from the
 * credentials set by setUser when they hold one; otherwise it is the string stored by getUserInfo,
 * so one of the two must run before listing, searching or fetching links. Listing and search
 * responses are decoded into the file-list models, then narrowed to folders and media files by
 * file extension. Play and download calls also collect the response's Set-Cookie pairs into one
 * string and return it with the decoded body.
 */
package dev.valvimex.echo.extensions.builtin.uc

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.alist.get
import java.util.concurrent.TimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.decodeFromStream
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * UC网盘API客户端
 */
class UCApi {
    
    companion object {
        /**
         * Fields the server adds that the models don't declare are skipped instead of failing
         * decoding; request defaults, such as PlayRequest's resolutions, are sent.
         */
        fun configureJson(builder: JsonBuilder) = with(builder) {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    /**
     * Type erasure means the cast of SharedLambda(0) to a builder lambda can't be checked at
     * runtime, so the unchecked warning is silenced.
     */
    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(0) as JsonBuilder.() -> Unit)
    
    /**
     * Starts as UserCredentials.EMPTY and is replaced only by setUser; when its cookies are
     * non-empty, the interceptor sends them in preference to the cookies field.
     */
    private var userCredentials = UserCredentials.EMPTY
    /**
     * Holds the string passed to the last getUserInfo call and is sent only when the user
     * credentials carry no cookies; setUser(null) empties it.
     */
    private var cookies: String = ""
    /**
     * The connect, read and write phases each get their own 30-second limit. The interceptor reads
     * userAgent and both cookie fields as each request is made, not when the client is built, so
     * later changes apply to the next call.
     */
    private val client = OkHttpClient().newBuilder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
        val builder = chain.request().newBuilder()
            .addHeader("Accept", "application/json, text/plain, */*")
            .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
            .addHeader("content-type", "application/json;charset=UTF-8")
            .addHeader("sec-ch-ua", "\"Not;A=Brand\";v=\"99\", \"Google Chrome\";v=\"139\", \"Chromium\";v=\"139\"")
            .addHeader("sec-ch-ua-mobile", "?0")
            .addHeader("sec-ch-ua-platform", "\"Windows\"")
            .addHeader("sec-fetch-dest", "empty")
            .addHeader("sec-fetch-mode", "cors")
            .addHeader("sec-fetch-site", "same-site")
            .addHeader("Referer", "https://drive.uc.cn/")
            .addHeader("Referrer-Policy", "strict-origin-when-cross-origin")
            .addHeader("User-Agent", userAgent)
        
        // 优先使用用户自带的 cookies，否则使用 getUserInfo 传入的 cookies
        if (userCredentials.cookies.isNotEmpty()) {
            println("user有cookies")
            builder.addHeader("Cookie", userCredentials.cookies)
        }else{
            println("user没有cookies")
            builder.addHeader("Cookie", cookies)
        }
        // addHeader appends rather than replaces, so a header the caller already set under one of
        // these names would be sent twice.
        chain.proceed(builder.build())
    }
        .build()
    /**
     * Declared after client, but the interceptor reads it only when a request runs, so it is
     * initialized by then; reassigning it changes the User-Agent of later requests.
     */
    var userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Safari/537.36"
    
    /**
     * Compares the text after the last dot, lowercased, against the set: "Movie.MKV" gives "mkv"
     * and passes. A name with no dot is compared whole, so "README" gives "readme" and fails.
     */
    private fun isMediaFile(fileName: String): Boolean {
        // The set is rebuilt on every call; the repeated "wmv" entry collapses into one element.
        val mediaExtensions = setOf(
            // 视频格式
            "mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg",
            "3gp", "3g2", "ts", "mts", "m2ts", "vob", "rm", "rmvb", "asf", "wmv", 
            "divx", "xvid", "ogv", "qt", "f4v", "f4p", "f4a", "f4b", "svi", "mxf",
            "roq", "nsv", "yuv", "rgb", "mng", "drc",
            // 音频格式
            "mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "aiff", "aif", "aifc",
            "au", "snd", "ac3", "eac3", "dts", "mp2", "mp1", "opus", "amr", "awb",
            "ape", "wv", "mka", "m3u", "m3u8", "pls", "mid", "midi", "kar", "ra",
            "ram", "vox", "raw", "pcm", "adpcm", "m4r", "m4b", "m4p", "oga", "spx",
            "tta", "weba", "caf", "ec3"
        )
        return fileName.substringAfterLast(".").lowercase() in mediaExtensions
    }

    /**
     * Both decoders close the response through use once the body stream has been read, so the
     * response can't be read again afterwards.
     */
    private inline fun <reified T> Response.parseAs(): T = use { json.decodeFromStream<T>(it.body.byteStream()) }
    private inline fun <reified T> T.toRequestBody() = json.encodeToString(this).toRequestBody("application/json".toMediaType())
    private fun <T> Response.parseAs(serializer: KSerializer<T>): T = use { json.decodeFromStream(serializer, it.body.byteStream()) }
    
    /**
     * 检查认证状态
     */
    fun checkAuth() {
        // Passes only when both sources are non-empty, which needs a setUser call with a cookie
        // and a getUserInfo call; if either is empty it throws LoginRequired.
        if(userCredentials.cookies.isEmpty() || cookies.isEmpty()){
         throw  ClientException.LoginRequired()
        }
    }
   /**
    * Posts a one-element fid list. Only status, code, message and data are copied from the decoded
    * body, together with the cookies the server set on this response.
    */
   suspend fun getDownloadUrl(fid: String): DownloadResponseWithCookies {
        // 获取下载链接
        val downloadUrl = "https://pc-api.uc.cn/1/clouddrive/file/download".toHttpUrl().newBuilder().apply {
            addQueryParameter("pr", "UCBrowser")
            addQueryParameter("fr", "pc")
        }.build()
        
        val downloadRequest = DownloadRequest(listOf(fid))
        val requestBody = json.encodeToString(DownloadRequest.serializer(), downloadRequest)
            .toRequestBody("application/json".toMediaType())
        
        val downloadHttpRequest = Request.Builder()
            .url(downloadUrl)
            .post(requestBody)
            .build()
        
        val response = client.newCall(downloadHttpRequest).await()
        
        // 提取并拼装cookie信息
        val cookies = mutableListOf<String>()
        // Walks the headers by index because a response can carry several Set-Cookie headers. Each
        // header keeps only its name=value part before the first ';', so "a=1; Path=/" and "b=2;
        // HttpOnly" join into "a=1; b=2"; with no Set-Cookie headers the result is an empty
        // string.
        for (i in 0 until response.headers.size) {
            if (response.headers.name(i).equals("set-cookie", ignoreCase = true)) {
                val cookieValue = response.headers.value(i).split(";")[0]
                cookies.add(cookieValue)
            }
        }
        val cookieString = cookies.joinToString("; ")
        
        // Decoding happens after the headers are read because parseAs closes the response.
        val downloadResponse = response.parseAs<DownloadResponse>()
        return DownloadResponseWithCookies(
            status = downloadResponse.status,
            code = downloadResponse.code,
            message = downloadResponse.message,
            data = downloadResponse.data,
            cookies = cookieString
        )
    }

    /**
     * 获取文件列表
     */
    suspend fun getFileList(pdirFid: String = "0", page: Int = 1, size: Int = 50): UCFileListResponse {
        // Requests a single page of the folder pdirFid, sorted by file_type ascending and then by
        // updated_at descending.
        val url = "https://pc-api.uc.cn/1/clouddrive/file/sort".toHttpUrl().newBuilder().apply {
            addQueryParameter("pr", "UCBrowser")
            addQueryParameter("fr", "pc")
            addQueryParameter("pdir_fid", pdirFid)
            addQueryParameter("_page", page.toString())
            addQueryParameter("_size", size.toString())
            addQueryParameter("_fetch_total", "1")
            addQueryParameter("_fetch_sub_dirs", "0")
            addQueryParameter("_sort", "file_type:asc,updated_at:desc")
        }.build()
        
        val allFiles = mutableListOf<UCFile>()
        val response = client.get(url)
        val fileListResponse = response.parseAs<UCFileListResponse>()
        // The filter runs after the page is fetched, so a page can hold fewer than size entries,
        // or none, while later pages still have files.
        fileListResponse.data.list.let { list ->
                val filteredList = list.filter { it.dir || isMediaFile(it.fileName) }
                allFiles.addAll(filteredList)
            }
        // Metadata is passed through unchanged, so any totals it holds describe the unfiltered
        // listing.
        return UCFileListResponse(
            status = fileListResponse.status,
            code = fileListResponse.code,
            metadata = fileListResponse.metadata,
            data = UCFileListData(allFiles)
        )
    }
    
    /**
     * 获取播放链接
     */
    suspend fun getPlayUrl(fid: String): PlayResponse {
        val url = "https://pc-api.uc.cn/1/clouddrive/file/v2/play".toHttpUrl().newBuilder().apply {
            addQueryParameter("pr", "UCBrowser")
            addQueryParameter("fr", "pc")
        }.build()

        // Only fid is given; the remaining PlayRequest fields keep their defaults, which
        // encodeDefaults writes into the JSON body.
        val requestBody = json.encodeToString(PlayRequest.serializer(), PlayRequest(fid))
            .toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        val response = client.newCall(request).await()

        // 提取并拼装cookie信息
        val cookies = mutableListOf<String>()
        for (i in 0 until response.headers.size) {
            if (response.headers.name(i).equals("set-cookie", ignoreCase = true)) {
                val cookieValue = response.headers.value(i).split(";")[0]
                cookies.add(cookieValue)
            }
        }
        val cookieString = cookies.joinToString("; ")

        val playResponse = response.parseAs<PlayResponse>()
        // copy keeps every decoded field and sets cookies to the pairs this response set.
        return playResponse.copy(cookies = cookieString)
    }
    
    /**
     * 获取质量名称
     */
    fun getQualityName(resolution: String): String {
        // The match ignores case, so "HIGH" maps to 高清; any other string maps to 未知.
        return when (resolution.lowercase()) {
            "normal" -> "普清"
            "low" -> "标清"
            "high" -> "高清"
            "super" -> "超清"
            "2k" -> "2K"
            "4k" -> "4K"
            else -> "未知"
        }
    }
    
    /**
     * 获取质量数值
     */
    fun getQualityNumber(resolution: String): Int {
        // "SUPER" lowercases to "super" and gives 1080; unknown values give 0, so they rank below
        // every known resolution when compared by this number.
        return when (resolution.lowercase()) {
            "low" -> 360
            "normal" -> 480
            "high" -> 720
            "super" -> 1080
            "2k" -> 1440
            "4k" -> 2160
            else -> 0
        }
    }
    
    /**
     * 获取用户信息
     */
    fun getUser(): User {
        // Before any setUser call, or after setUser(null), this returns the id and name held by
        // UserCredentials.EMPTY.
        return User(
            id = userCredentials.userId,
            name = userCredentials.userName,
        )
    }
    
    suspend fun getUserInfo(cookies: String):String{
        // The field is stored before the request because the interceptor reads it when the account
        // request is sent; if the user credentials already have cookies, those are sent instead.
        this.cookies=cookies
        val url = "https://drive.uc.cn/account/info?fr=pc&platform=pc".toHttpUrl()
         
        val response = client.get(url)
        val responseData = response.parseAs<ResponseDto<UserInfo>>()

        // A missing data object or nickname yields an empty string; a failure reaches the
        // caller.
        return responseData.data?.nickname?:""
    }
    
    /**
     * 搜索文件
     */
    suspend fun searchFiles(query: String, page: Int = 1, size: Int = 50): UCFileListResponse {
        val url = "https://pc-api.uc.cn/1/clouddrive/file/search".toHttpUrl().newBuilder().apply {
            addQueryParameter("pr", "UCBrowser")
            addQueryParameter("fr", "pc")
            addQueryParameter("uc_param_str", "")
            addQueryParameter("q", query)
            addQueryParameter("_page", page.toString())
            addQueryParameter("_size", size.toString())
            addQueryParameter("_fetch_total", "1")
            // Sorts by file_type and then file_name, both descending; _is_hl is sent as 1.
            addQueryParameter("_sort", "file_type:desc,file_name:desc")
            addQueryParameter("_is_hl", "1")
        }.build()
        
        val response = client.get(url)
        val searchResponse = response.parseAs<UCFileListResponse>()

        // 过滤搜索结果，只保留文件夹和媒体文件
        val filteredData = searchResponse.data.list.filter { item ->
            item.dir || isMediaFile(item.fileName)
        }

        // Applies the same folder-or-media filter as getFileList, so a search page can also come
        // back shorter than size while metadata stays as the server sent it.
        return UCFileListResponse(
            status = searchResponse.status,
            code = searchResponse.code,
            data = UCFileListData(list = filteredData),
            metadata = searchResponse.metadata
        )
    }

    
    fun setUser(user: User?) {
        // A logout also drops the cookies that getUserInfo stored at the sign-in.
        if (user == null) cookies = ""
        // A non-null user must carry a "cookie" entry in extras; without one, the !! throws
        // NullPointerException and the current credentials stay as they were.
        userCredentials = if (user != null) {
            // cookies 存放在 user 的 extras 中
            UserCredentials(
                userId = user.id,
                userName = user.name,
                cookies = user.extras["cookie"]!!
            )
        } else UserCredentials.EMPTY
    }
}
