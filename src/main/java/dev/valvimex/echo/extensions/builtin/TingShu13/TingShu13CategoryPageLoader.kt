/*
 * Loads one page of category albums, each in its own single-item shelf, together with the token
 * for the next page. It is typed as a suspend function of a CoroutineScope, so
 * TingShu13LibraryTabLoader can pass it straight to withContext.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.TingShu13.model.TingShu13Converter
import kotlinx.coroutines.CoroutineScope

class TingShu13CategoryPageLoader(
    private val page: String?,
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val extension: TingShu13Extension
) : suspend (CoroutineScope) -> Page<Shelf> {

    override suspend fun invoke(scope: CoroutineScope): Page<Shelf> {
        // A null or non-numeric page token starts at page 1.
        val pageNum = page?.toIntOrNull() ?: 1

        return try {
            // The tab's id is used first, then the first category key. With neither, an empty page
            // with no next key ends paging.
            val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(),
                null
            )

            val listData = extension.api.crawlTing13Category(categoryId, pageNum)

            val items = listData.map { TingShu13Converter.toAlbum(it) }

            val shelves = items.map { item -> Shelf.Item(item) }

            // Paging stops only on an empty response; otherwise, for example, page "3" leads to
            // "4".
            val nextKey = if (listData.isNotEmpty()) (pageNum + 1).toString() else null

            Page(shelves, nextKey)
        } catch (e: Exception) {
            Log.e("TingShu13Extension", "Error loading category: ${e.message}")
            // The error is logged and then rethrown, so the pager still sees the failure.
            throw e
        }
    }
}
