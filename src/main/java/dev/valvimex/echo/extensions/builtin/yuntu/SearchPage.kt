/*
 * Fetches one page of search results, requesting 20 per page, and wraps the converted albums in a
 * single untitled grid shelf.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuConverter

internal suspend fun YunTuExtension.searchPage(
    query: String,
    pageKey: String?,
): Page<Shelf> {
    val page = pageKey?.toIntOrNull() ?: 1
    val response = api.search(query, page, 20)
    // A null response or null list returns an empty page that ends paging.
    val list = response?.list ?: return Page(emptyList(), null)
    val items = list.map { YunTuConverter.toAlbum(it) }
    val shelf = Shelf.Lists.Items(
        id = "search_albums_tab",
        title = "",
        list = items,
        type = Shelf.Lists.Type.Grid,
    )
    // With pages = 5, page 4 yields "5" and page 5 yields null.
    val nextPage = if (response.pages > page) (page + 1).toString() else null
    return Page(listOf(shelf), nextPage)
}
