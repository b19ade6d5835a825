/*
 * Builds a continuously paged shelf feed for the chosen tab. For each continuation token the feed
 * requests, it runs a fresh TingShu39CategoryPageLoader, whose Page gives the shelves and the next
 * token. A null token ends the feed.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TingShu39LibraryTabLoader(
    private val categories: Map<String, String>,
    private val extension: TingShu39Extension
) : suspend (Tab?) -> Feed.Data<Shelf> {

    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> {
        return PagedData.Continuous { continuation ->
            // Each page is loaded on the IO dispatcher
            withContext(
                Dispatchers.IO,
                TingShu39CategoryPageLoader(continuation, tab, categories, extension)
            )
        }.toFeedData()
    }
}
