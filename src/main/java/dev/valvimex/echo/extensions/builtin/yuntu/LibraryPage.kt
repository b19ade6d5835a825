/*
 * Loads one page of recommended albums for a library category and converts each item into an album
 * shelf item. The next page key comes from whether the page came back empty, and with neither a
 * tab nor any categories the feed ends at once.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuConverter

internal suspend fun YunTuExtension.fetchLibraryPage(
    pageKey: String?,
    tab: Tab?,
    categories: Map<String, String>,
): Page<Shelf> {
    // A missing or non-numeric key falls back to page 1, so "abc" loads page 1.
    val page = pageKey?.toIntOrNull() ?: 1
    
    // 如果有指定tab，直接加载该分类
    // 如果没有指定tab，加载第一个分类
    val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(), null)
    
    return try {
        val items = api.libraryRecommend(categoryId, page)
        val shelves = items.map {
            val album = YunTuConverter.toAlbum(it)
            Shelf.Item(album)
        }
        // Paging stops only at an empty page: items on page 3 give the key "4".
        val nextPage = if (items.isNotEmpty()) (page + 1).toString() else null
        Page(shelves, nextPage)
    } catch (e: Exception) {
        Log.e("YunTuExtension", "Error loading category: ${e.message}")
        // The error is rethrown after logging, so the caller still sees the failure.
        throw e
    }
}
