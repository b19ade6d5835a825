/*
 * Fetches radio category lists, search results and album playlists as JSON from one fixed base
 * path. Each call builds its URL with url, runs a GET and decodes the body stream, whatever the
 * HTTP status. The Json instance skips unknown keys.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanPlayResponse
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanResponse
import dev.valvimex.echo.extensions.builtin.bookan.model.ListData
import dev.valvimex.echo.extensions.builtin.bookan.model.PlaylistItem
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

class BookanApi {

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    private val client = OkHttpClient()

    /**
     * The path is appended to the base, and each parameter goes through addQueryParameter, which
     * percent-encodes values; page 2 becomes page=2.
     */
    private fun url(path: String, vararg params: Pair<String, String>): HttpUrl =
        "https://img.anfensi.com/radio/$path".toHttpUrl().newBuilder().apply {
            params.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()

    // 分类电台列表，空页表示没有更多
    suspend fun crawlRadioListsDataByCategory(categoryId: String, page: Int): List<ListData> {
        val response = client.get(url("lists", "category_id" to categoryId, "page" to page.toString()))
        return json.decodeFromStream(BookanResponse.serializer(), response.body.byteStream()).data?.list ?: emptyList()
    }

    /**
     * Unlike the other two calls, this one returns null, not an empty list, when data or list is
     * missing.
     */
    suspend fun search(query: String, page: Int): List<ListData>? {
        val response = client.get(url("search", "keyword" to query, "page" to page.toString()))
        return json.decodeFromStream(BookanResponse.serializer(), response.body.byteStream()).data?.list
    }

    // link 是专辑 id，返回的 file 即可直接播放的音频地址
    suspend fun crawlPlaylistByLink(link: String, page: Int): List<PlaylistItem> {
        val response = client.get(url("playlist", "id" to link, "page" to page.toString()))
        // This uses the playlist response shape, and a missing data or list becomes an empty list.
        return json.decodeFromStream(BookanPlayResponse.serializer(), response.body.byteStream()).data?.list ?: emptyList()
    }
}
