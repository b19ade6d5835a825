/*
 * Builds the library feed as continuous paged data, where each page load goes through
 * loadLibraryPageOnIo with the previous page's continuation key.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab

internal fun YunTuExtension.libraryFeed(
    tab: Tab?,
    categories: Map<String, String>,
): Feed.Data<Shelf> {
    // The continuation key cont becomes pageKey, so the first request (null key) loads page 1.
    val pagedData = PagedData.Continuous<Shelf> { cont ->
        loadLibraryPageOnIo(cont, tab, categories)
    }
    return pagedData.toFeedData()
}
