/*
 * Loads one page of search results as tracks.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

internal class SearchFeedPageLoader(
    private val extension: AiTingYSExtension,
    private val query: String,
) {
    suspend operator fun invoke(pageKey: String?): Page<Shelf> {
        // A missing or non-numeric key starts at page 1; any non-empty result offers the next page
        // number as the key.
        val page = pageKey?.toIntOrNull() ?: 1
        val items = extension.api.search(query, page)
        val tracks = items.map { extension.createTrackFromList(it) }
        return Page(tracks, if (items.isNotEmpty()) (page + 1).toString() else null)
    }
}
