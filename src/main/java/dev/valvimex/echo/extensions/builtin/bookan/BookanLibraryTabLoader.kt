/*
 * Builds the continuous feed for a Bookan library tab. Each page request creates a
 * BookanCategoryPageLoader from the continuation token and runs it as the withContext block on the
 * IO dispatcher, so the loader receives that context's coroutine scope.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BookanLibraryTabLoader(
    private val requestedCategories: Map<String, String>,
    private val extension: BookanExtension,
) : suspend (Tab?) -> Feed.Data<Shelf> {
    /**
     * A null tab is passed through unchanged, and the page loader then falls back to the first
     * category.
     */
    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> =
        PagedData.Continuous { continuation ->
            // Each page of the library is fetched on the IO dispatcher
            withContext(
                Dispatchers.IO,
                BookanCategoryPageLoader(
                    continuation,
                    tab,
                    requestedCategories,
                    extension,
                ),
            )
        }.toFeedData()
}
