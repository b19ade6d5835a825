/*
 * Fetches one page of search results and turns each into a track shelf, reading the continuation
 * as a page number that starts at 1.
 */
package dev.valvimex.echo.extensions.builtin.shidai

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

/**
 * Search for audio content and return paginated Track shelf items.
 */
internal suspend fun ShiDaiExtension.searchFeedPage(
    continuation: String?,
    query: String,
): Page<Shelf> {
    val page = continuation?.toIntOrNull() ?: 1
    val response = api.search(query, page)
    val shelfItems = response.map { list ->
        createTrackFromList(list)
    }
    // An empty response ends paging with a null token, so page 3 with results gives "4".
    return Page(shelfItems, if (response.isNotEmpty()) (page + 1).toString() else null)
}
