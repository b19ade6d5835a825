/*
 * Turns a library tab into feed data: a continuous paged source loads each page through a
 * WuYouCategoryPageLoader made for that page's continuation token.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WuYouLibraryTabLoader(
    private val categories: Map<String, String>,
    private val extension: WuYouExtension
) : suspend (Tab?) -> Feed.Data<Shelf> {
    /**
     * The same tab and categories go to every page's loader; only the token changes from page to
     * page.
     */
    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> {
        // Each page is loaded on the IO dispatcher
        val pagedData = PagedData.Continuous<Shelf> { continuation ->
            withContext(
                Dispatchers.IO,
                WuYouCategoryPageLoader(continuation, tab, categories, extension)
            )
        }
        return pagedData.toFeedData()
    }
}
