/*
 * Builds a tab's library feed as continuous paged data whose loader issues a query for each
 * requested page key.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab

internal class LibraryFeedTabLoader(
    private val categories: Map<String, String>,
    private val extension: AiTingYSExtension,
) {
    /**
     * A null tab is passed through, so the fetcher picks the first category.
     */
    operator fun invoke(tab: Tab?): Feed.Data<Shelf> = PagedData.Continuous { pageKey ->
        LibraryFeedQuery(tab, categories, extension).invoke(pageKey)
    }.toFeedData()
}
