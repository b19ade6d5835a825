/*
 * Produces one page of category albums as single-item shelves with a next-page token. It is a
 * suspend function of a CoroutineScope so that TingShu39LibraryTabLoader can run it through
 * withContext.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import android.util.Log

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.TingShu39.model.TingShu39Converter
import kotlinx.coroutines.CoroutineScope

internal class TingShu39CategoryPageLoader(
    private val page: String?,
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val extension: TingShu39Extension
) : suspend (CoroutineScope) -> Page<Shelf> {

    override suspend fun invoke(scope: CoroutineScope): Page<Shelf> {
        // A missing or unparsable token means page 1.
        val pageNum = page?.toIntOrNull() ?: 1
        try {
            // The tab id wins; otherwise the first category key is used. If neither exists, paging
            // ends with an empty page.
            val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(), null)
            val items = extension.api.crawlTing39Category(categoryId, pageNum)
            val songs = items.map { TingShu39Converter.toAlbum(it) }
                .map { Shelf.Item(it) }
                
            // An empty result ends paging; page 5, for example, continues to "6".
            val nextContinuation = if (items.isNotEmpty()) (pageNum + 1).toString() else null
            return Page(songs, nextContinuation)
        } catch (e: Exception) {
            Log.e("TingShu39Extension", "Error loading category: ${e.message}")
            // The error is logged and rethrown rather than swallowed.
            throw e
        }
    }
}
