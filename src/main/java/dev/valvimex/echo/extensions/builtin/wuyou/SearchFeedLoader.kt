package dev.valvimex.echo.extensions.builtin.wuyou

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

class SearchFeedLoader(
    private val extension: WuYouYSExtension,
    private val query: String
) {
    suspend operator fun invoke(token: String?): Page<Shelf> {
        val page = token?.toIntOrNull() ?: 1
        val results = extension.api.search(query, page)
        val tracks = results.map { extension.createTrackFromList(it) }
        // Token is the next page number until a page returns no results; a failure reaches the
        // caller.
        return Page(tracks, if (results.isNotEmpty()) (page + 1).toString() else null)
    }
}
