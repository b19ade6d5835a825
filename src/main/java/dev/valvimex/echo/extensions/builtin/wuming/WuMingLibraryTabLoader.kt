/*
 * Builds the library feed of a category tab as endless pages of albums scraped from that
 * category's playlist pages, fetching each page on the IO dispatcher.
 */
package dev.valvimex.echo.extensions.builtin.wuming

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WuMingLibraryTabLoader(
    private val categories: Map<String, String>,
    private val extension: WuMingExtension,
) : suspend (Tab?) -> Feed.Data<Shelf> {
    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> =
        PagedData.Continuous<Shelf> { pageKey ->
            withContext(Dispatchers.IO) {
                // The page key holds the next page number.
                val page = pageKey?.toIntOrNull() ?: 1
                try {
                    // Without a tab, the first key of categories is used. With no categories at
                    // all, the feed is one empty page with no next key.
                    val categoryId = tab?.id ?: categories.keys.firstOrNull()
                        ?: return@withContext Page<Shelf>(emptyList(), null)
                    val dtoList = extension.api.crawlListsDataByCategory(categoryId, page)
                    val items = dtoList.map { WuMingConverter.toAlbum(it) }
                    val shelves = items.map { Shelf.Item(it) }
                    // A page with at least one entry offers the next page number, so paging ends
                    // at the first empty page. For example, if pages 1 and 2 are full and page 3
                    // is empty, paging stops after page 3.
                    Page<Shelf>(shelves, if (dtoList.isNotEmpty()) (page + 1).toString() else null)
                } catch (e: Exception) {
                    // Errors are logged and rethrown, so the feed still reports the failure.
                    Log.e("TingShu39Extension", "Error loading category: ${e.message}")
                    throw e
                }
            }
        }.toFeedData()
}
