package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab

internal fun AiTingExtension.libraryFeed(tab: Tab, categories: Map<String, String>): Feed.Data<Shelf> {
    // Each loaded page's continuation is passed back to fetch the next page.
    val pagedData = PagedData.Continuous<Shelf> { continuation -> loadLibraryPage(continuation, tab, categories) }
    return pagedData.toFeedData()
}
