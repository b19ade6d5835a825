/*
 * Turns a selected tab into a continuously paged shelf feed for that tab's category. Each token
 * the feed asks for becomes a new TingShu13CategoryPageLoader, and that loader's Page supplies
 * both the shelves and the next token. A null token from it ends the feed.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TingShu13LibraryTabLoader(
    private val categories: Map<String, String>,
    private val extension: TingShu13Extension
) : suspend (Tab?) -> Feed.Data<Shelf> {
    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> {
        // Each page of the library feed is loaded on the IO dispatcher
        return PagedData.Continuous<Shelf> { token ->
            withContext(
                Dispatchers.IO,
                TingShu13CategoryPageLoader(token, tab, categories, extension)
            )
        }.toFeedData()
    }
}
