/*
 * Fetches one page of artist search results as a single shelf, and moves the page token forward
 * only while the response reports results beyond those returned so far.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

suspend fun SaavnExtension.searchArtistsTab(query: String, page: String?): Page<Shelf> {
    // A null or unparsable token falls back to the first page.
    val currentPage = page?.toIntOrNull() ?: 0
    return try {
        val response =
            queries.searchArtists(query = query, page = currentPage, limit = 20)
        val search = response.json.data
        val shelves =
            listOf(
                Shelf.Lists.Items(
                    id = "search_artists_tab",
                    title = "Artists",
                    list = search.results.map { converter.toArtist(it) }
                )
            )
        // For example, total 40, start 20 and 20 results gives 40 > 40 as false, so this is the
        // last page.
        val next =
            if (search.total > search.start + search.results.size) {
                (currentPage + 1).toString()
            } else null
        Page(shelves, next)
    } catch (e: Exception) {
        // The error is only printed, so the caller sees an empty page that ends paging.
        println("DEBUG: Artists tab pagination failed: ${e.message}")
        Page(emptyList(), null)
    }
}
