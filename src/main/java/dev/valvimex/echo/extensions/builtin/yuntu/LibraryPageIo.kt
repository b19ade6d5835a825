/*
 * Runs fetchLibraryPage on the IO dispatcher so its API call stays off the calling thread,
 * returning the same page or throwing the same exception.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun YunTuExtension.loadLibraryPageOnIo(
    pageKey: String?,
    tab: Tab?,
    categories: Map<String, String>,
): Page<Shelf> = withContext(Dispatchers.IO) {
    fetchLibraryPage(pageKey, tab, categories)
}
