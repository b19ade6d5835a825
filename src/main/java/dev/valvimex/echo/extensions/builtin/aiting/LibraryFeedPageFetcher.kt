/*
 * Fetches one page of category albums from the API and wraps each as a shelf item; failures are
 * logged and rethrown.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import android.util.Log

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter

internal class LibraryFeedPageFetcher(
    private val pageKey: String?,
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val extension: AiTingYSExtension,
) {
    suspend operator fun invoke(): Page<Shelf> {
        val page = pageKey?.toIntOrNull() ?: 1
        return try {
            // A null tab falls back to the first category key; with no categories the result is an
            // empty final page.
            val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(), null)
            val responseArray = extension.api.crawlRadioListsDataByCategory(categoryId, page)
            val albums = responseArray.map { AiTingConverter.toAlbum(it) }.map { Shelf.Item(it) }
            // Key "3" yields next key "4"; an empty response ends paging.
            Page(albums, if (responseArray.isNotEmpty()) (page + 1).toString() else null)
        } catch (exception: Exception) {
            Log.e("TingShu39Extension", "Error loading category: ${exception.message}")
            throw exception
        }
    }
}
