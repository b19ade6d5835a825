/*
 * Loads one page of search results as track shelf items, using the continuation token as the page
 * number.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

internal class WuYouSearchPageLoader(
    private val extension: WuYouExtension,
    private val query: String
) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(continuation: String?): Page<Shelf> {
        // The continuation token holds the page number to load
        val page = continuation?.toIntOrNull() ?: 1
        val results = extension.api.search(query, page)
        val tracks = results.map { extension.createTrackFromList(it) }
        // An empty result ends paging; otherwise page 1 leads to "2".
        return Page(tracks, if (results.isNotEmpty()) (page + 1).toString() else null)
    }
}
