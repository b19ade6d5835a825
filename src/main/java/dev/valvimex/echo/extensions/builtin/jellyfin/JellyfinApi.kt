/*
 * Talks to a Jellyfin server over HTTP. Logging in yields a User whose extras carry the access
 * token and the server URL. Once that user is set, the client's interceptor adds the token header
 * to every later request. Each shelf method builds an items query for one item type, decodes the
 * JSON list and converts each entry into a media item. login works without a user, but the shelf
 * methods need one set first, or they throw LoginRequired.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.alist.post
import dev.valvimex.echo.extensions.builtin.jellyfin.dto.ItemDto
import dev.valvimex.echo.extensions.builtin.jellyfin.dto.ItemListDto
import dev.valvimex.echo.extensions.builtin.jellyfin.dto.LoginDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class JellyfinApi {

    /**
     * Unknown keys are ignored so that fields the DTOs don't declare do not fail decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /** The logged-in user; its extras hold the access token and the server URL. */
    var user: User? = null

    /**
     * The token is read on every request, so setting a different user takes effect at once. With
     * no user, or no accessToken extra, the request goes out without the header.
     */
    private val client = OkHttpClient().newBuilder().addInterceptor { chain ->
        val token = user?.extras?.get("accessToken")
        val request = chain.request().newBuilder()
        if (token != null) request.addHeader("X-Emby-Token", token)
        chain.proceed(request.build())
    }.build()

    // A refused token or password is answered with 401.
    private fun <T> parseAs(response: Response, serializer: KSerializer<T>): T {
        // The 401 check runs before decoding, so a refused login surfaces as LoginRequired, not as
        // a parse error on the error body.
        if (response.code == 401) throw ClientException.LoginRequired()
        return json.decodeFromString(serializer, response.body.string())
    }

    suspend fun login(serverUrl: String, username: String, password: String): User {
        // addPathSegments splits on slashes, so this appends the two segments after any path
        // already in the server URL.
        val url = serverUrl.toHttpUrl().newBuilder().addPathSegments("Users/AuthenticateByName").build()
        val body = buildJsonObject {
            put("Username", username)
            put("Pw", password)
        }.toString().toRequestBody("application/json".toMediaType())
        val login = parseAs(client.post(url, body), LoginDto.serializer())
        // The server URL is stored with the user because every later query and cover link is
        // rebuilt from it.
        return User(
            id = login.user.id,
            name = login.user.name,
            extras = mapOf("accessToken" to login.accessToken, "serverUrl" to serverUrl)
        )
    }

    suspend fun getAlbumShelf(title: String, sortBy: String, sortOrder: String, extraParams: Map<String, String>) =
        getShelf("MusicAlbum", title, sortBy, sortOrder, extraParams)

    suspend fun getArtistShelf(title: String, sortBy: String, sortOrder: String, extraParams: Map<String, String>) =
        getShelf("MusicArtist", title, sortBy, sortOrder, extraParams)

    suspend fun getPlaylistShelf(title: String, sortBy: String, sortOrder: String, extraParams: Map<String, String>) =
        getShelf("Playlist", title, sortBy, sortOrder, extraParams)

    suspend fun getTrackShelf(title: String, sortBy: String, sortOrder: String, extraParams: Map<String, String>) =
        getShelf("Audio", title, sortBy, sortOrder, extraParams)

    /** The user's items of one type, in the order asked for, as one shelf titled [title]. */
    private suspend fun getShelf(
        type: String,
        title: String,
        sortBy: String,
        sortOrder: String,
        extraParams: Map<String, String>
    ): Shelf {
        // Checks for a user before building any URL, so no request is sent while logged out.
        val user = user ?: throw ClientException.LoginRequired()
        // login always sets serverUrl. A user whose extras lack it makes the !! throw here.
        val serverUrl = user.extras["serverUrl"]!!
        // For type Audio, sortBy Name and sortOrder Ascending this yields
        // Users/{id}/Items?IncludeItemTypes=Audio&Recursive=true&SortBy=Name&SortOrder=Ascending,
        // with extraParams appended in map iteration order.
        val url = serverUrl.toHttpUrl().newBuilder()
            .addPathSegments("Users/${user.id}/Items")
            .addQueryParameter("IncludeItemTypes", type)
            .addQueryParameter("Recursive", "true")
            .addQueryParameter("SortBy", sortBy)
            .addQueryParameter("SortOrder", sortOrder)
            .apply { extraParams.forEach { (key, value) -> addQueryParameter(key, value) } }
            .build()
        val items = parseAs(client.get(url), ItemListDto.serializer(ItemDto.serializer())).items
        // The shelf id is the item type, so shelves of different types get distinct ids.
        return Shelf.Lists.Items(id = type, title = title, list = items.map { it.toMediaItem(serverUrl) })
    }
}
