/*
 * Wraps the HTTP API of an Alist server. A login call yields a User holding the server address and
 * access token, and setUser loads that User into the credentials every later request reads. An
 * OkHttp interceptor adds an Accept header to each request, and adds the raw token as
 * Authorization unless the path ends in "login" or no token is set. Listing, search and stream
 * lookup post JSON bodies to api/fs endpoints under the address in getUser().id. A reply code
 * other than 200 becomes an empty result rather than an exception.
 */
package dev.valvimex.echo.extensions.builtin.alist

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistData
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistListContentData
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistListData
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistSearchData
import dev.valvimex.echo.extensions.builtin.alist.dto.AlistSearchListData
import dev.valvimex.echo.extensions.builtin.alist.dto.LoginApiResponse
import dev.valvimex.echo.extensions.builtin.alist.dto.StreamDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class AlistApi {

    /**
     * Unknown keys in server replies are skipped, so the DTOs only need the fields they read.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * The interceptor reads this on every request, so a later setUser changes the headers of all
     * calls made after it.
     */
    private var userCredentials = UserCredentials.EMPTY

    private val client = OkHttpClient().newBuilder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
            .addHeader("Accept", "application/json, application/octet-stream;q=0.9, */*;q=0.8")
            .build()

        // The login call is sent without Authorization, so a token from an earlier user is never
        // attached to it.
        if (request.url.encodedPath.endsWith("login")) {
            chain.proceed(request)
        } else if (userCredentials.accessToken.isEmpty()) {
            chain.proceed(request.newBuilder().build())
        } else {
            chain.proceed(request.newBuilder().addHeader("Authorization", userCredentials.accessToken).build())
        }
    }.build()

    /**
     * Both parseAs overloads close the response through use once the body stream is decoded, also
     * when decoding throws.
     */
    private inline fun <reified T> parseAs(response: Response): T {
        return response.use { json.decodeFromStream(it.body.byteStream()) }
    }

    private fun <T> parseAs(response: Response, serializer: KSerializer<T>): T {
        return response.use { json.decodeFromStream(serializer, it.body.byteStream()) }
    }

    private inline fun <reified T> toRequestBody(value: T): RequestBody {
        return json.encodeToString(value).toRequestBody("application/json".toMediaType())
    }

    private fun getUrlBuilder(): HttpUrl.Builder {
        return userCredentials.serverUrl.toHttpUrl().newBuilder()
    }

    /**
     * Only checks that a token is present, not that the server still accepts it. A user whose
     * login reply had no data carries an empty token and fails here.
     */
    @Throws(ClientException.LoginRequired::class)
    fun checkAuth() {
        if (userCredentials.accessToken.isEmpty()) throw ClientException.LoginRequired()
    }

    suspend fun getStream(path: String): String {
        val body = toRequestBody(buildJsonObject {
            put("path", path)
        })
        // The base address comes from the user id, which onLogin sets to the server address, so
        // setUser must have received such a user first.
        val url = getUser().id.toHttpUrl().newBuilder()
            .addPathSegment("api")
            .addPathSegment("fs")
            .addPathSegment("get")
            .build()
        val response = client.post(url, body = body)
        val res = parseAs<StreamDto>(response)
        return if(res.code != 200)
            ""
        else
            res.data.rawUrl
    }

    fun getUser(): User {
        return User(userCredentials.userId, userCredentials.userName)
    }

    suspend fun listAll(path: String): List<AlistListContentData> {
        val allItems = mutableListOf<AlistListContentData>()
        var page = 1
        val pageSize = 100

        while (true) {
            // A failed page reports no more items, so the loop stops quietly with what it has
            // gathered so far.
            val (items, hasMore) = listWithPagination(path, page, pageSize)
            allItems.addAll(items)
            if (!hasMore) break
            page++
        }

        return allItems
    }

    private suspend fun listWithPagination(
        path: String,
        page: Int,
        pageSize: Int
    ): Pair<List<AlistListContentData>, Boolean> {
        val body = toRequestBody(buildJsonObject {
            put("path", path)
            put("page", page)
            put("per_page", pageSize)
        })
        val url =
            getUser().id.toHttpUrl().newBuilder()
                .addPathSegment("api")
                .addPathSegment("fs")
                .addPathSegment("list")
                .build()
        val response = client.post(url, body = body)
        val res = parseAs<AlistData>(response)

        if (res.code != 200)
            return Pair(emptyList(), false)

        // 支持的媒体文件扩展名，包含视频和音频
        val supportedExtensions = setOf(
                    "mp4", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg",
                    "3gp", "3g2", "ts", "mts", "m2ts", "vob", "rm", "rmvb", "asf", "wmv",
                    "divx", "xvid", "ogv", "qt", "f4v", "f4p", "f4a", "f4b", "svi", "mxf",
                    "roq", "nsv", "yuv", "rgb", "mng", "drc", "mp3", "wav", "flac", "aac",
                    "m4a", "ogg", "wma", "aiff", "aif", "aifc", "au", "snd", "ac3",
                    "eac3", "dts", "mp2", "mp1", "opus", "amr", "awb", "ape", "wv",
                    "mka", "m3u", "m3u8", "pls", "mid", "midi", "kar", "ra", "ram",
                    "vox", "raw", "pcm", "adpcm", "m4r", "m4b", "m4p", "oga", "spx",
                    "tta", "weba", "caf", "ec3"
                )
        val items = res.data?.content?.filter { item ->
            // 允许所有文件夹
            if (item.isDir) {
                true
            } else {
                // 只允许支持的媒体文件格式
                val extension = item.name.substringAfterLast(".").lowercase()
                supportedExtensions.contains(extension)
            }
        }?.map { item ->
            if (path.endsWith("/")) {
                item.copy(path = path + item.name)
            } else {
                item.copy(path = "$path/${item.name}")
            }
        } ?: emptyList()

        val total = res.data?.total ?: 0
        // Uses the server's unfiltered total. With a total of 250, pages 1 and 2 report more (100
        // and 200 are below 250), and page 3 stops (300).
        val hasMore = page * pageSize < total
        return Pair(items, hasMore)
    }

    /** One page of the files and folders under the root whose names contain [keywords]. */
    suspend fun search(keywords: String, page: Int, pageSize: Int): AlistSearchListData {
        val body = toRequestBody(buildJsonObject {
            put("parent", "/")
            put("keywords", keywords)
            put("page", page)
            put("per_page", pageSize)
        })
        val url = getUser().id.toHttpUrl().newBuilder()
            .addPathSegment("api")
            .addPathSegment("fs")
            .addPathSegment("search")
            .build()
        val res = parseAs<AlistSearchData>(client.post(url, body = body))
        // Null data and a non-200 code both fall back to an empty default result.
        return res.data?.takeIf { res.code == 200 } ?: AlistSearchListData()
    }

    suspend fun onLogin(data: Map<String, String?>): List<User> {
        // A missing address throws here, while username and password fall back to empty strings.
        val serverUrl = data["address"]!!
        val username = data["username"] ?: ""
        val password = data["password"] ?: ""

        val body = toRequestBody(buildJsonObject {
            put("username", username)
            put("password", password)
        })

        val url = serverUrl.toHttpUrl().newBuilder()
            .addPathSegment("api")
            .addPathSegment("auth")
            .addPathSegment("login")
            .build()
        val response = client.post(url, body = body)
        val loginResponse = parseAs<LoginApiResponse>(response)
        // A reply without data gives an empty token, which the interceptor and checkAuth treat as
        // not logged in.
        val token = loginResponse.data?.token ?: ""

        val map = mutableMapOf<String, String>()
        map["accessToken"] = token
        map["serverUrl"] = serverUrl

        // The extras hold exactly the two keys that setUser reads back.
        return listOf(
            User(
                id = serverUrl,
                name = username,
                extras = map
            )
        )
    }

    fun setUser(user: User?) {
        // A null user resets the credentials to EMPTY, so no token is sent afterwards. A user
        // whose extras lack either key throws.
        userCredentials = user?.run {
            val accessToken = extras["accessToken"]!!
            val serverUrl = extras["serverUrl"]!!
            UserCredentials(id, name, accessToken, serverUrl)
        } ?: UserCredentials.EMPTY
    }
}
