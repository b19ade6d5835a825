/*
 * Fetches one page of playlist search results, with 20 per request, and maps them into a single
 * item shelf. Errors from the query or the conversion are logged and turned into an empty final
 * page.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

suspend fun SaavnExtension.searchPlaylistsTab(query: String, page: String?): Page<Shelf> {
    // A page token that is not a number becomes 0.
    val currentPage = page?.toIntOrNull() ?: 0
    return try {
        val response =
            queries.searchPlaylists(query = query, page = currentPage, limit = 20)
        val search = response.json.data
        val shelves =
            listOf(
                Shelf.Lists.Items(
                    id = "search_playlists_tab",
                    title = "Playlists",
                    list = search.results.map { converter.toPlaylist(it) }
                )
            )
        // Paging continues while start plus this batch's size is still below total, and the token
        // is the page index, not the offset.
        val next =
            if (search.total > search.start + search.results.size) {
                (currentPage + 1).toString()
            } else null
        Page(shelves, next)
    } catch (e: Exception) {
        println("DEBUG: Playlists tab pagination failed: ${e.message}")
        Page(emptyList(), null)
    }
}
