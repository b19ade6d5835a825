/*
 * Loads one page of Bookan albums for a category and wraps each album as a shelf. The token is the
 * page number, and the next page's number is returned until a page comes back empty.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanConverter
import kotlinx.coroutines.CoroutineScope

class BookanCategoryPageLoader(
    private val token: String?,
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val ext: BookanExtension
) : suspend (CoroutineScope) -> Page<Shelf> {

    override suspend fun invoke(scope: CoroutineScope): Page<Shelf> {
        val page = token?.toIntOrNull() ?: 1
        // With no tab, the first key of categories is used. If that map is empty too, an empty
        // page with no continuation ends paging.
        val categoryId = tab?.id ?: categories.keys.firstOrNull() ?:
        return Page(emptyList(), null)
        val dataList = ext.api.crawlRadioListsDataByCategory(categoryId, page)
        val items = dataList.map { BookanConverter.toAlbum(it).toShelf() }
        return Page(items, if (dataList.isNotEmpty()) (page + 1).toString() else null)
    }
}
