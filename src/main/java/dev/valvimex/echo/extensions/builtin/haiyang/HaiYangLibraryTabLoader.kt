/*
 * Builds the continuous feed for a HaiYang category tab. Each page request runs on the IO
 * dispatcher and takes the tab's category, or the first known one. It crawls that page and wraps
 * each converted album as its own shelf item.
 */
package dev.valvimex.echo.extensions.builtin.haiyang

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.haiyang.model.HaiYangConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HaiYangLibraryTabLoader(private val categories: Map<String, String>, private val extension: HaiYangExtension) : suspend (Tab?) -> Feed.Data<Shelf> {
    override suspend fun invoke(tab: Tab?): Feed.Data<Shelf> {
        return PagedData.Continuous<Shelf> { continuation ->
            withContext(Dispatchers.IO) {
                // The continuation token is the next page number; the first page is 1
                val page = continuation?.toIntOrNull() ?: 1
                try {
                    // With no tab and an empty category map, withContext returns an empty, final
                    // page and the API is never called.
                    val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return@withContext Page(emptyList(), null)
                    val items = extension.api.crawlYchyCategory(categoryId, page)
                    val shelfItems = items.map { HaiYangConverter.toAlbum(it) }.map { Shelf.Item(it) }
                    // Paging stops at the first empty page; otherwise the token becomes page+1, so
                    // "4" leads to "5".
                    Page(shelfItems, if (items.isNotEmpty()) (page + 1).toString() else null)
                } catch (e: Exception) {
                    // Failures are logged and then rethrown, so the feed still receives the
                    // exception.
                    Log.e("HaiYangExtension", "Error loading category: " + e.message)
                    throw e
                }
            }
        }.toFeedData()
    }
}
