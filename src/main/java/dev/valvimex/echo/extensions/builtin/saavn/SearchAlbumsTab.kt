/*
 * Fetches one page of album search results and wraps them in a single shelf. It works out the next
 * page token from the response's counts, and any exception yields an empty page with no next
 * token.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

suspend fun SaavnExtension.searchAlbumsTab(query: String, page: String?): Page<Shelf> {
    // A missing or non-numeric token starts at page 0.
    val currentPage = page?.toIntOrNull() ?: 0
    return try {
        val response =
            queries.searchAlbums(query = query, page = currentPage, limit = 20)
        val search = response.json.data
        val shelves =
            listOf(
                Shelf.Lists.Items(
                    id = "search_albums_tab",
                    title = "Albums",
                    list = search.results.map { converter.toAlbum(it) }
                )
            )
        // For example, total 45, start 20 and 20 results gives 45 > 40, so another page exists.
        val next =
            if (search.total > search.start + search.results.size) {
                (currentPage + 1).toString()
            } else null
        Page(shelves, next)
    } catch (e: Exception) {
        println("DEBUG: Albums tab pagination failed: ${e.message}")
        Page(emptyList(), null)
    }
}
