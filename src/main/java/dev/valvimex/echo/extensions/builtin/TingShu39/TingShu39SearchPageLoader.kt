/*
 * Returns one page of search results for a fixed query, with every album on that page in a single
 * grid shelf.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.TingShu39.model.TingShu39Converter

internal class TingShu39SearchPageLoader(
    private val extension: TingShu39Extension,
    private val query: String,
) : suspend (String?) -> Page<Shelf> {

    override suspend fun invoke(continuation: String?): Page<Shelf> {
        val page = continuation?.toIntOrNull() ?: 1
        // Failures of the search call propagate without a log line.
        val audios = extension.api.searchTing39(query, page)
        val albums = audios.map { TingShu39Converter.toAlbum(it) }
        val items = listOf(
            Shelf.Lists.Items(
                id = "search_albums_tab",
                title = "",
                list = albums,
                type = Shelf.Lists.Type.Grid
            )
        )
        // No results give an empty shelf and a null token; page 1 with results gives "2".
        return Page(items, if (audios.isNotEmpty()) (page + 1).toString() else null)
    }
}
