/*
 * Fetches one page of album search results for a fixed query and returns them as a single grid
 * shelf, with the next page number as the continuation.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanConverter

internal class BookanSearchPageLoader(
    private val extension: BookanExtension,
    private val query: String,
) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(continuation: String?): Page<Shelf> {
        val page = continuation?.toIntOrNull() ?: 1
        // When the API returns null, the search ends with an empty page and no continuation, not a
        // shelf with an empty grid.
        val albums = extension.api.search(query, page)
            ?: return Page(emptyList(), null)
        return Page(
            data =
                listOf(
                    Shelf.Lists.Items(
                        id = "search_albums_tab",
                        title = "",
                        list = albums.map(BookanConverter::toAlbum),
                        type = Shelf.Lists.Type.Grid,
                    ),
                ),
            continuation = if (albums.isNotEmpty()) (page + 1).toString() else null,
        )
    }
}
