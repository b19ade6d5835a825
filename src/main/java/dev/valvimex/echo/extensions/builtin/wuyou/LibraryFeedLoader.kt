/*
 * Turns one category's albums into an endless shelf feed, fetched on the IO dispatcher. invoke
 * hands loadPage to a continuous paged source, which passes back each page's next token as a
 * page-number string.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LibraryFeedLoader(
    private val categories: Map<String, String>,
    private val extension: WuYouYSExtension
) {
    suspend fun invoke(tab: Tab?): Feed.Data<Shelf> {
        return PagedData.Continuous<Shelf> { token ->
            loadPage(tab, token)
        }.toFeedData()
    }

    private suspend fun loadPage(tab: Tab?, token: String?): Page<Shelf> = withContext(Dispatchers.IO) {
        // A missing or non-numeric token starts at page 1.
        val page = token?.toIntOrNull() ?: 1
        try {
            // Without a tab, the first category key is used; an empty map yields an empty, final
            // page.
            val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return@withContext Page(emptyList(), null)
            val albums = extension.api.crawlRadioListsDataByCategory(categoryId, page)
            
            val shelves = albums.map { WuYouConverter.toAlbum(it) }.map { album ->
                Shelf.Item(album)
            }
            
            // Page 3 with albums gives token "4"; an empty page ends paging.
            val nextToken = if (albums.isNotEmpty()) (page + 1).toString() else null
            Page(shelves, nextToken)
        } catch (e: Exception) {
            // Logged, then rethrown so the feed sees the failure.
            Log.e("TingShu39Extension", "Error loading category: ${e.message}")
            throw e
        }
    }
}
