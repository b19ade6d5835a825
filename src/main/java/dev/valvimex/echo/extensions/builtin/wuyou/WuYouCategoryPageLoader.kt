/*
 * Loads one page of albums for a library category as shelf items, numbering pages from 1 and
 * offering the next number as the continuation while pages keep returning items.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter
import kotlinx.coroutines.CoroutineScope

// Loads one page of a library category; the page token is the page number
internal class WuYouCategoryPageLoader(
    private val page: String?,
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val extension: WuYouExtension
) : suspend (CoroutineScope) -> Page<Shelf> {

    override suspend fun invoke(scope: CoroutineScope): Page<Shelf> {
        // A null or non-numeric token means page 1.
        val pageNumber = page?.toIntOrNull() ?: 1
        
        return try {
            // Without a tab, the first key of the map is used; an empty map gives an empty last
            // page.
            val categoryId = tab?.id ?: categories.keys.firstOrNull()
            ?: return Page(emptyList(), null)

            val lists = extension.api.crawlListsDataByCategory(categoryId, pageNumber)
            val shelfItems = lists.map { WuYouConverter.toAlbum(it) }.map { Shelf.Item(it) }
            // Page 2 with items gives "3"; an empty list ends paging.
            val nextPage = if (lists.isNotEmpty()) (pageNumber + 1).toString() else null
            Page(shelfItems, nextPage)
        } catch (e: Exception) {
            Log.e("TingShu39Extension", "Error loading category: ${e.message}")
            throw e
        }
    }
}
