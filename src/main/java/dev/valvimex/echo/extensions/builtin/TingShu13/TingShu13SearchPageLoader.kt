/*
 * Fetches one page of search results for a fixed query and places all of its albums in a single
 * grid shelf.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.TingShu13.model.TingShu13Converter

internal class TingShu13SearchPageLoader(
    private val extension: TingShu13Extension,
    private val query: String
) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(token: String?): Page<Shelf> {
        // The token holds the page number; the first page is 1
        val page = token?.toIntOrNull() ?: 1
        // Errors from the search call propagate without being logged.
        val books = extension.api.searchTing13(query, page)
        val albums = books.map { TingShu13Converter.toAlbum(it) }
        // An empty result still yields one shelf, with an empty list, and the next token is then
        // null.
        val shelves = listOf(
            Shelf.Lists.Items("search_albums_tab", "", albums, type = Shelf.Lists.Type.Grid)
        )
        val nextToken = if (books.isNotEmpty()) (page + 1).toString() else null
        return Page(shelves, nextToken)
    }
}
