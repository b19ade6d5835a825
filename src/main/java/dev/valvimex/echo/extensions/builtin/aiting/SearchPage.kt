/*
 * Runs a paged search in which the continuation string carries the page number.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

internal suspend fun AiTingExtension.loadSearchPage(continuation: String?, query: String): Page<Shelf> {
    // A null or non-numeric continuation starts at page 1.
    val page = continuation?.toIntOrNull() ?: 1
    return try {
        val list = api.search(query, page)
        val tracks = list.map { createTrackFromList(it) }
        // A non-empty page points to the next one, e.g. page 2 gives "3"; an empty result ends
        // paging.
        Page(data = tracks, continuation = if (list.isNotEmpty()) (page + 1).toString() else null)
    } catch (_: Exception) {
        Page<Shelf>(data = emptyList(), continuation = null)
    }
}
