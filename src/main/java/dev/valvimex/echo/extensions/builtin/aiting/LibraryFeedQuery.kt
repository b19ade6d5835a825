/*
 * Runs the page fetch for one page key on the IO dispatcher, building a new fetcher per call so
 * each request carries only its own key.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LibraryFeedQuery(
    private val tab: Tab?,
    private val categories: Map<String, String>,
    private val extension: AiTingYSExtension,
) {
    suspend operator fun invoke(pageKey: String?): Page<Shelf> {
        return withContext(Dispatchers.IO) {
            LibraryFeedPageFetcher(pageKey, tab, categories, extension)()
        }
    }
}
