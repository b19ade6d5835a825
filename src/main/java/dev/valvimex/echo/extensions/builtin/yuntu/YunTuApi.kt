/*
 * Wraps a remote JSON-over-HTTP API. onLogin turns a username and MD5-hashed password into a
 * prefixed access token, and setUser stores it as the credentials for later calls. One OkHttp
 * client adds fixed Accept and User-Agent headers to every request. It also adds the stored token
 * as an Authorization header on paths that do not end in login. The listing, detail, stream and
 * search calls each GET an endpoint, decode a YunTuResponse with the matching payload serializer,
 * and use the payload only when its code is 200.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.alist.UserCredentials
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.alist.post
import dev.valvimex.echo.extensions.builtin.yuntu.model.HomeRecommendListResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.LoginApiResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuAlbumPlayerListResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuAlbumPlayerResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuAlbumPlayerUrlResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuHomeRecommendResponse
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuResponse
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import java.net.URLEncoder
import java.security.MessageDigest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class YunTuApi {

    companion object {
        /**
         * Makes decoding tolerant: JSON fields absent from the model classes are skipped, and
         * lenient parsing accepts non-strict JSON such as unquoted strings.
         */
        fun configureJson(builder: JsonBuilder) = with(builder) {
            ignoreUnknownKeys = true
            isLenient = true
        }

        /** A byte as two lower-case hex digits. */
        fun formatByte(byte: Byte) = "%02x".format(byte)
    }

    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(28) as JsonBuilder.() -> Unit)

    /**
     * Starts empty, so until setUser receives a user the interceptor sends no Authorization header
     * and checkAuth throws.
     */
    private var userCredentials: UserCredentials = UserCredentials.EMPTY

    /**
     * A null user resets to empty credentials. A non-null user must carry accessToken and
     * serverUrl extras, or the !! lookups throw NullPointerException.
     */
    fun setUser(user: User?) {
        userCredentials = with(user) {
            if (this != null)
                UserCredentials(
                    id,
                    name,
                    extras["accessToken"]!!,
                    extras["serverUrl"]!!
                ) else UserCredentials.EMPTY
        }
    }

    /**
     * Rebuilds a User from id and name only; the token and server URL extras are not copied back
     * into it.
     */
    fun getUser(): User {
        return User(
            id = userCredentials.userId,
            name = userCredentials.userName
        )
    }

    // 请求拦截器
    private val client = OkHttpClient().newBuilder().addInterceptor {
        // The two fixed headers are added to a new builder, then the interceptor branches on the
        // path and on whether a token is stored.
        val request = it.request().newBuilder().addHeader(
            "Accept", "application/json, text/plain, */*"
        ).addHeader(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/139.0.0.0 Safari/537.36"
        ).build()
        // Paths ending in login, such as /auth/ytys/v5/app/login, never carry the token.
        if (!request.url.encodedPath.endsWith("login")) {
            // The token is read on each request, so a later setUser takes effect without
            // rebuilding the client.
            if (userCredentials.accessToken.isEmpty()) {
                it.proceed(request.newBuilder().build())
            }else{
                // The stored token, already prefixed by onLogin, is sent unchanged as the
                // Authorization value.
                it.proceed(
                    request.newBuilder().addHeader(
                        "Authorization",
                        userCredentials.accessToken
                    ).build()
                )
            }
        } else {
            it.proceed(request)
        }
    }.build()


    /**
     * Hashes the UTF-8 bytes with MD5, giving a 16-byte digest, and joins the per-byte strings
     * with no separator.
     */
    fun String.toMD5(): String {
        val md = MessageDigest.getInstance("MD5")
        val hashBytes = md.digest(this.toByteArray(Charsets.UTF_8))
        return hashBytes.map(SharedLambda(29)).joinToString("")
    }

    /**
     * Reads serverUrl on each access, so it follows the latest setUser. toHttpUrl throws
     * IllegalArgumentException when the value is not a valid http or https URL.
     */
    private val urlBuilder get() = userCredentials.serverUrl.toHttpUrl().newBuilder()

    /**
     * use closes the response once decoding finishes, so the body cannot be read a second time.
     */
    private inline fun <reified T> Response.parseAs(): T {
        return use { json.decodeFromStream(it.body.byteStream()) }
    }

    /**
     * The explicit serializer form handles generic wrappers such as YunTuResponse of a payload
     * type.
     */
    private fun <T> Response.parseAs(serializer: KSerializer<T>): T {
        return use { json.decodeFromStream(serializer, it.body.byteStream()) }
    }

    private inline fun <reified T> T.toRequestBody(): RequestBody {
        return json.encodeToString(this)
            .toRequestBody("application/json".toMediaType())
    }


    /**
     * Only checks that a token string is non-empty; it does not contact the server.
     */
    fun checkAuth() {
        if (userCredentials.accessToken.isEmpty())
            throw ClientException.LoginRequired()
    }

    suspend fun onLogin(data: Map<String, String?>): List<User> {
        // A missing username or password becomes an empty string, and the password is sent as its
        // MD5 digest string rather than as typed.
        val body = buildJsonObject {
            put(
                "deptId",
                "101"
            )
            put(
                "username",
                data["username"] ?: ""
            )
            put(
                "password",
                (data["password"] ?: "").toMD5()
            )
        }.toRequestBody()
        val url = "https://api-micro.yuntuys.com/auth/ytys/v5/app/login"
            .toHttpUrl()
            .newBuilder()
            .build()
        val response: LoginApiResponse = client.post(url, body = body).parseAs()
        // A null data field is reported as LoginRequired. Otherwise data is prefixed to form the
        // token, so data abc gives YunTu.abc.
        val accessToken = if (response.data != null) {
            "YunTu.${response.data}"
        } else throw ClientException.LoginRequired()

        // The login URL serves as both the user id and serverUrl, so urlBuilder later resolves
        // against that address.
        return listOf(
            User(
                id = url.toString(),
                name = data["username"] ?: "",
                extras = mapOf<String, String>(
                    "accessToken" to accessToken,
                    "serverUrl" to url.toString()
                )
            )
        )
    }


    /**
     * Always fetches page 1 with 30 items for the type path segment. A non-200 code yields an
     * empty list, while a 200 with null data or list throws on !!.
     */
    suspend fun homeRecommend(type:String): List<HomeRecommendListResponse> {
        val url = ("https://api-micro.yuntuys.com/ytys/v5/resource/$type/1/30?deptId=1926&type=1&versionId=107"
            .toHttpUrl().newBuilder().build()
        )
        val response = client.get(url)
        val result = response.parseAs(
            YunTuResponse.serializer(
                YunTuHomeRecommendResponse.serializer()
            )
        )
        return if (result.code == 200) result.data!!.list!! else listOf()
    }
    /**
     * type is sent as classId and page fills the path, so page 2 requests /resource/class/2/30.
     */
    suspend fun libraryRecommend(type:String,page:Int=1): List<HomeRecommendListResponse> {
        val url = ("https://api-micro.yuntuys.com/ytys/v5/resource/class/$page/30?classId=$type&deptId=1926&order=1&type=1&versionId=107"
            .toHttpUrl().newBuilder().build()
        )
        val response = client.get(url)
        val result = response.parseAs(
            YunTuResponse.serializer(
                YunTuHomeRecommendResponse.serializer()
            )
        )
        return if (result.code == 200) result.data!!.list!! else listOf()
    }


    /**
     * Returns the source field for the id, or an empty string on a non-200 code or missing data,
     * so callers must check for empty.
     */
    suspend fun getStream(id: String): String {
        val url = ("https://api-micro.yuntuys.com/ytys/v5/sequel/pc/get/$id?deptId=1926&versionId=107"
            .toHttpUrl().newBuilder().build()
                )
        val response = client.get(url)

        val result = response.parseAs(
            YunTuResponse.serializer(
                YunTuAlbumPlayerUrlResponse.serializer()
            )
        )
        return if (result.code == 200) {
            result.data?.source ?: ""
        } else ""
    }

    /**
     * Requests a single page of up to 1000 entries sorted ascending. A 200 with null data, page or
     * list throws on !!.
     */
    suspend fun homeAlbumDetail(resourceId: String): List<YunTuAlbumPlayerListResponse> {
        val url = ("https://api-micro.yuntuys.com/ytys/v5/sequel/pc/page/1/1000?deptId=1926&history=false&sortBy=ASC&type=1&versionId=107&resourceId=$resourceId"
            .toHttpUrl().newBuilder().build()
                )
        val response = client.get(url)

        val result = response.parseAs(
            YunTuResponse.serializer(
                YunTuAlbumPlayerResponse.serializer()
            )
        )
        return if (result.code == 200) {
            result.data?.page?.list!!
        } else listOf()
    }
    
    /**
     * The query is form-encoded, so a space becomes a plus sign: a b is sent as a+b. page and
     * limit fill the path segments.
     */
    suspend fun search(query: String, page: Int = 1, limit: Int = 10): YunTuHomeRecommendResponse? {
        val url = ("https://api-micro.yuntuys.com/ytys/v5/resource/search/$page/$limit?deptId=1926&search=${URLEncoder.encode(query, "UTF-8")}&type=1&versionId=107"
            .toHttpUrl().newBuilder().build()
        )
        val response = client.get(url)

        // Decoding failures are printed and rethrown unchanged, while a non-200 code returns null
        // instead of throwing.
        return try {
            val result = response.parseAs(
                YunTuResponse.serializer(
                    YunTuHomeRecommendResponse.serializer()
                )
            )
            if (result.code == 200) {
                result.data
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }
}
