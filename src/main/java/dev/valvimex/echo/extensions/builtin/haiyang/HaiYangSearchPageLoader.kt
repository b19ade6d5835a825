/*
 * Fetches one page of album search results for a query and returns them as a single grid shelf.
 * The continuation is the next page number, or null once a page comes back empty.
 */
package dev.valvimex.echo.extensions.builtin.haiyang

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.haiyang.model.HaiYangConverter

internal class HaiYangSearchPageLoader(private val extension: HaiYangExtension, private val query: String) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(continuation: String?): Page<Shelf> {
        val page = continuation?.toIntOrNull() ?: 1
        val albums = extension.api.searchYchy(query, page).map { HaiYangConverter.toAlbum(it) }
        return Page(listOf(Shelf.Lists.Items("search_albums_tab", "", albums, null, Shelf.Lists.Type.Grid)), if (albums.isNotEmpty()) (page + 1).toString() else null)
    }
}
