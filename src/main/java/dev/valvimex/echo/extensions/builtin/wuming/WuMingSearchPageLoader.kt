/*
 * Turns pages of the site's song search into track shelves, paging from 1 until a page comes back
 * empty.
 */
package dev.valvimex.echo.extensions.builtin.wuming

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

internal class WuMingSearchPageLoader(
    private val extension: WuMingExtension,
    private val query: String,
) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(pageKey: String?): Page<Shelf> {
        // The page key holds the next page number.
        val page = pageKey?.toIntOrNull() ?: 1
        val results = extension.api.search(query, page)
        val items = results.map { extension.createTrackFromList(it) }
        // An empty result ends paging.
        return Page(items, if (results.isNotEmpty()) (page + 1).toString() else null)
    }
}
