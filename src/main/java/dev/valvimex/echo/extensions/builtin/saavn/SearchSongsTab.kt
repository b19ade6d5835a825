/*
 * Fetches one page of song search results as a track shelf rather than an item shelf, and
 * otherwise paginates like the other search tabs.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

suspend fun SaavnExtension.searchSongsTab(query: String, page: String?): Page<Shelf> {
    // With no token, the query begins at page 0.
    val currentPage = page?.toIntOrNull() ?: 0
    return try {
        val response =
            queries.searchSongs(query = query, page = currentPage, limit = 20)
        val search = response.json.data
        val shelves =
            listOf(
                Shelf.Lists.Tracks(
                    id = "search_songs_tab",
                    title = "Songs",
                    list = search.results.map { converter.toTrack(it) }
                )
            )
        // For example, total 25, start 20 and 5 results gives 25 > 25 as false, so the next token
        // is null.
        val next =
            if (search.total > search.start + search.results.size) {
                (currentPage + 1).toString()
            } else null
        Page(shelves, next)
    } catch (e: Exception) {
        // Any exception ends paging, and its message goes to standard output.
        println("DEBUG: Songs tab pagination failed: ${e.message}")
        Page(emptyList(), null)
    }
}
