/*
 * Calls the Quark cloud drive's web JSON endpoints to list folders, search files, resolve download
 * and play links, and read the account nickname. Every call goes through one OkHttpClient whose
 * interceptor adds browser-style headers and a Cookie header. The cookie comes from whichever of
 * two fields is set when the request runs: credentials from setUser, or the raw string from
 * getUserInfo. Set one of them before browsing. The listing and search results keep only folders
 * and media files. The download and play calls also gather the reply's Set-Cookie values into one
 * cookie string that is returned with the decoded body.
 */
package dev.valvimex.echo.extensions.builtin.quark

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import java.util.concurrent.TimeUnit
import kotlinx.serialization.ExperimentalSerializationApi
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

/**
 * Holds mutable session state (credentials, cookie string, user agent), so one instance stands for
 * one signed-in session.
 */
class QuarkApi {
    companion object {
        /**
         * Response fields not declared in the DTOs are skipped instead of failing decoding;
         * request defaults, such as PlayRequest's resolutions, are sent.
         */
        fun configureJson(builder: JsonBuilder) = with(builder) {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(6) as JsonBuilder.() -> Unit)

    /**
     * Filled only by setUser. Its cookies decide both checkAuth and which cookie the interceptor
     * sends.
     */
    private var userCredentials: UserCredentials = UserCredentials.EMPTY
    /**
     * Raw cookie string stored by getUserInfo. It is sent only while userCredentials has no
     * cookies.
     */
    private var cookies = ""
    /**
     * Read inside the interceptor each time a request runs, so changing it affects every later
     * request.
     */
    var userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Safari/537.36"
    /**
     * Every call below goes through this client. Each connect, read or write phase gives up after
     * 30 seconds.
     */
    private val client = OkHttpClient().newBuilder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val originalRequest = chain.request()
            // addHeader appends rather than replaces, so a request that already carries one of
            // these names ends up with two values for it.
            val newRequest = originalRequest.newBuilder()
                .addHeader("Accept", "application/json, text/plain, */*")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
                .addHeader("content-type", "application/json;charset=UTF-8")
                .addHeader("sec-ch-ua", "\"Not;A=Brand\";v=\"99\", \"Google Chrome\";v=\"139\", \"Chromium\";v=\"139\"")
                .addHeader("sec-ch-ua-mobile", "?0")
                .addHeader("sec-ch-ua-platform", "\"Windows\"")
                .addHeader("sec-fetch-dest", "empty")
                .addHeader("sec-fetch-mode", "cors")
                .addHeader("sec-fetch-site", "same-site")
                .addHeader("Referer", "https://pan.quark.cn/")
                .addHeader("Referrer-Policy", "strict-origin-when-cross-origin")
                .addHeader("User-Agent", userAgent)
                .build()
            // Logged-in user cookies take precedence over the ones passed to getUserInfo
            if (userCredentials.cookies.isEmpty()) {
                println("user没有cookies")
                var request = newRequest.newBuilder()
                    .addHeader("Cookie", cookies)
                    .build()
                chain.proceed(request)
            } else {
                println("user有cookies")
                var request = newRequest.newBuilder()
                    .addHeader("Cookie", userCredentials.cookies)
                    .build()
                chain.proceed(request)
            }

        }
        .build()

    private fun isMediaFile(fileName: String): Boolean {
        val mediaFormats = setOf(
            // 视频格式
            "mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v",
            "mpg", "mpeg", "3gp", "3g2", "ts", "mts", "m2ts", "vob",
            "rm", "rmvb", "asf", "wmv", "divx", "xvid", "ogv", "qt",
            "f4v", "f4p", "f4a", "f4b", "svi", "mxf", "roq", "nsv",
            "yuv", "rgb", "mng", "drc",

            // 音频格式
            "mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "aiff",
            "aif", "aifc", "au", "snd", "ac3", "eac3", "dts", "mp2",
            "mp1", "opus", "amr", "awb", "ape", "wv", "mka", "m3u",
            "m3u8", "pls", "mid", "midi", "kar", "ra", "ram", "vox",
            "raw", "pcm", "adpcm", "m4r", "m4b", "m4p", "oga", "spx",
            "tta", "weba", "caf", "ec3"
        )

        // substringAfterLast returns the whole name when there is no dot. "Movie.MKV" gives "mkv",
        // which matches. "README" gives "readme", which doesn't. A dotless name that is exactly a
        // format, such as "mp3", also matches.
        val extension = fileName.substringAfterLast(".").lowercase()
        return extension in mediaFormats
    }

    @OptIn(ExperimentalSerializationApi::class)
    private inline fun <reified T> Response.parseAs(): T {
        // Decodes straight from the body stream, so the body can be read only once per response;
        // the response is closed after.
        return use { json.decodeFromStream(it.body.byteStream()) }
    }

    suspend fun searchFiles(
        query: String,
        page: Int = 1,
        size: Int = 50
    ): QuarkFileListResponse {
        val url = "https://drive-pc.quark.cn/1/clouddrive/file/search".toHttpUrl().newBuilder()
            .addQueryParameter("pr", "ucpro")
            .addQueryParameter("fr", "pc")
            .addQueryParameter("uc_param_str", "")
            .addQueryParameter("q", query)
            .addQueryParameter("_page", page.toString())
            .addQueryParameter("_size", size.toString())
            .addQueryParameter("_fetch_total", "1")
            .addQueryParameter("_sort", "file_type:desc,file_name:desc")
            .addQueryParameter("_is_hl", "1")
            .build()


        // The filter runs after the server has paged the results. A page can therefore hold fewer
        // than size entries, and even none at all, while later pages still exist.
        return client.get(url).parseAs<QuarkFileListResponse>().let { response ->
            response.copy(
                data = response.data.copy(
                    list = response.data.list.filter {
                        it.dir || isMediaFile(it.fileName)
                    }
                )
            )
        }
    }

    private inline fun <reified T> T.toRequestBody(): RequestBody {
        return json.encodeToString(this)
            .toRequestBody("application/json".toMediaType())
    }

    fun checkAuth() {
        if (userCredentials.cookies.isEmpty()) throw ClientException.LoginRequired()
    }


    suspend fun getDownloadUrl(fid: String): DownloadResponseWithCookies {
        val url = "https://drive-pc.quark.cn/1/clouddrive/file/download".toHttpUrl().newBuilder()
            .addQueryParameter("pr", "ucpro")
            .addQueryParameter("fr", "pc")
            .addQueryParameter("uc_param_str", "")
            .build()

        // The fid is wrapped in a one-element list, so this call resolves exactly one file.
        val requestBody = DownloadRequest(listOf(fid)).toRequestBody()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        // The headers must be read before parseAs, because parseAs closes the response.
        val response = client.newCall(request).await()
        // Only the name=value part before the first ';' of each Set-Cookie is kept. "a=1; Path=/"
        // and "b=2; HttpOnly" become "a=1; b=2". A reply with no Set-Cookie gives "".
        val cookies = response.headers.filter { it.first.equals("set-cookie", ignoreCase = true) }
            .map { it.second.split(";").first() }
            .joinToString("; ")

        // The decoded fields are copied unchanged, and the cookie string gathered above is added
        // next to them.
        return response.parseAs<DownloadResponse>()
            .let { downloadResponse ->
                DownloadResponseWithCookies(
                    status = downloadResponse.status,
                    code = downloadResponse.code,
                    message = downloadResponse.message,
                    data = downloadResponse.data,
                    cookies = cookies
                )
            }
    }

    suspend fun getFileList(
        pdirFid: String = "0",
        page: Int = 1,
        size: Int = 50
    ): QuarkFileListResponse {
        // pdirFid defaults to "0", which is used as the root listing. Sub-folders are not
        // expanded, and folders sort ahead of files by file type.
        val url = "https://drive-pc.quark.cn/1/clouddrive/file/sort".toHttpUrl().newBuilder()
            .addQueryParameter("pr", "ucpro")
            .addQueryParameter("fr", "pc")
            .addQueryParameter("uc_param_str", "")
            .addQueryParameter("pdir_fid", pdirFid)
            .addQueryParameter("_page", page.toString())
            .addQueryParameter("_size", size.toString())
            .addQueryParameter("_fetch_total", "1")
            .addQueryParameter("_fetch_sub_dirs", "0")
            .addQueryParameter("_sort", "file_type:asc,updated_at:desc")
            .build()

        // Same folder-or-media filter as searchFiles, with the same short-page effect.
        return client.get(url).parseAs<QuarkFileListResponse>().let { response ->
            response.copy(
                data = response.data.copy(
                    list = response.data.list.filter {
                        it.dir || isMediaFile(it.fileName)
                    }
                )
            )
        }
    }

    suspend fun getPlayUrl(fid: String): PlayResponse {
        val url = "https://drive-pc.quark.cn/1/clouddrive/file/v2/play".toHttpUrl().newBuilder()
            .addQueryParameter("pr", "ucpro")
            .addQueryParameter("fr", "pc")
            .addQueryParameter("uc_param_str", "")
            .build()

        // The body is POSTed as JSON. Its content type comes from toRequestBody, while the
        // interceptor still appends its own content-type header.
        val requestBody = PlayRequest(fid).toRequestBody()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        val response = client.newCall(request).await()
        // Cookies are collected here exactly as in getDownloadUrl, and again before the body is
        // consumed.
        val cookies = response.headers.filter { it.first.equals("set-cookie", ignoreCase = true) }
            .map { it.second.split(";").first() }
            .joinToString("; ")

        // copy replaces only the cookies field of the decoded response. Every other field stays as
        // the server sent it.
        return response.parseAs<PlayResponse>()
            .let { playResponse ->
               playResponse.copy(cookies = cookies)
            }

    }

    fun getQualityName(resolution: String): String {
        // Matching ignores case, so "SUPER" and "super" get the same label. Any key outside the
        // six listed gets the fallback label.
        return when (resolution.lowercase()) {
            "4k" -> "4K"
            "2k" -> "2K"
            "super" -> "超清"
            "high" -> "高清"
            "normal" -> "普清"
            "low" -> "标清"
            else -> "未知"
        }
    }

    fun getQualityNumber(resolution: String): Int {
        // Uses the same keys as getQualityName, mapped to vertical line counts. "high" gives 720
        // and "4K" gives 2160. Unknown keys give 0, which sorts below every known quality.
        return when (resolution.lowercase()) {
            "4k" -> 2160
            "2k" -> 1440
            "super" -> 1080
            "high" -> 720
            "normal" -> 480
            "low" -> 360
            else -> 0
        }
    }

    fun getUser(): User {
       // Before any setUser call, or after setUser(null), this returns the id and name held by
       // UserCredentials.EMPTY.
       return User(userCredentials.userId, userCredentials.userName)
    }

    suspend fun  getUserInfo(cookies: String):String{
        // The field must be set before the request, because the interceptor reads it only when the
        // call runs.
        this.cookies = cookies
        // A reply without data returns ""; a network or parse failure reaches the caller.
        val response = client.get("https://pan.quark.cn/account/info?fr=pc&platform=pc".toHttpUrl())
        // The reified parseAs decodes the envelope, and only its data part is used.
        val data = response.parseAs<ResponseDto<UserInfo>>().data
        if (data != null) return data.nickname
        return ""
    }

    fun setUser(user: User?) {
        // A non-null user must carry a "cookie" extra, or this throws. A null user resets the
        // credentials to EMPTY and drops the cookies that getUserInfo stored.
        if (user == null) cookies = ""
        // Only the "cookie" key of extras is read. Every other extra is ignored.
        val userCredentials = user?.let {
            UserCredentials(
                userId = it.id,
                userName = it.name,
                cookies = it.extras["cookie"]!!
            )
        } ?: UserCredentials.EMPTY
        this.userCredentials = userCredentials
    }

    /**
     * Does the same as the reified parseAs, but takes the serializer explicitly, so it works where
     * T is not known at compile time.
     */
    @OptIn(ExperimentalSerializationApi::class)
    private fun <T> Response.parseAs(serializer: KSerializer<T>): T {
        return use { json.decodeFromStream(serializer, it.body.byteStream()) }
    }

}
