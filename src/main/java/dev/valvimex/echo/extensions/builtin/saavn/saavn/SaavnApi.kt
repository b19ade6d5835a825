/*
 * Searches the Saavn web API for songs, albums, artists or playlists and fetches its top artists,
 * decoding each JSON reply into the models. Every call sends a GET through one OkHttp client and
 * decodes the body with a Json instance whose settings come from SharedLambda(8), which runs
 * configureJson below. The four public search calls differ only in the path segment they pass to
 * search.
 */
package dev.valvimex.echo.extensions.builtin.saavn.saavn

import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.saavn.models.PagedSearch
import dev.valvimex.echo.extensions.builtin.saavn.models.SaavnItem
import dev.valvimex.echo.extensions.builtin.saavn.models.SaavnResponse
import dev.valvimex.echo.extensions.builtin.saavn.models.TopArtistResponse
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/** A decoded reply of the API. */
class ApiResponse<T>(val json: T)

class SaavnApi {

    companion object {
        private const val BASE_URL = "https://saavn.dev/api"

        /**
         * SharedLambda id 8 reaches this, so changing what it sets changes how every reply of this
         * class is decoded.
         */
        fun configureJson(builder: JsonBuilder) {
            // Replies carry fields the models do not declare.
            builder.ignoreUnknownKeys = true
        }
    }

    /**
     * The cast works because a lambda with a receiver takes that receiver as its single argument,
     * so SharedLambda gets the builder as obj.
     */
    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(8) as JsonBuilder.() -> Unit)

    private val client = OkHttpClient()

    suspend fun searchSongs(query: String, page: Int, limit: Int) = search("songs", query, page, limit)

    suspend fun searchAlbums(query: String, page: Int, limit: Int) = search("albums", query, page, limit)

    suspend fun searchArtists(query: String, page: Int, limit: Int) = search("artists", query, page, limit)

    suspend fun searchPlaylists(query: String, page: Int, limit: Int) = search("playlists", query, page, limit)

    /** Page [page] (from 0) of [limit] results; the reply's start is page times limit. */
    private suspend fun search(
        type: String,
        query: String,
        page: Int,
        limit: Int
    ): ApiResponse<SaavnResponse<PagedSearch<SaavnItem>>> {
        // For example, searchSongs("x", 2, 10) requests /search/songs?query=x&page=2&limit=10, and
        // the builder percent-encodes the query.
        val url = "$BASE_URL/search/$type".toHttpUrl().newBuilder()
            .addQueryParameter("query", query)
            .addQueryParameter("page", page.toString())
            .addQueryParameter("limit", limit.toString())
            .build()
        return ApiResponse(json.decodeFromString(client.get(url).body.string()))
    }

    /**
     * Unlike search, this returns the decoded reply itself rather than wrapping it in ApiResponse.
     */
    suspend fun getTopArtists(): TopArtistResponse =
        json.decodeFromString(client.get("$BASE_URL/artists/top".toHttpUrl()).body.string())
}
