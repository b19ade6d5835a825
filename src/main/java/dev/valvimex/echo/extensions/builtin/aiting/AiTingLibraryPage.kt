/*
 * Fetches one library page of shelves on the IO dispatcher through the category page loader.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AiTingExtension.loadLibraryPage(
    continuation: String?,
    tab: Tab,
    categories: Map<String, String>
): Page<Shelf> = withContext(Dispatchers.IO) {
    // The labeled receiver is needed because inside withContext, this refers to the coroutine
    // scope.
    loadCategoryPage(continuation, tab, categories, this@loadLibraryPage)
}
