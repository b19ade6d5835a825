package dev.valvimex.echo.extensions.builtin.shidai

import android.util.Log
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Build the paged library feed data for a tab.
 *
 * Uses [ShiDaiApi.crawlListsDataByCategory] to load category content page by page.
 *
 * @param tab Optional tab for tab-based feeds.
 * @param categories Categories keyed by ID; the first key is used when no tab is given.
 * @return Feed data of [Shelf.Item] entries wrapping albums.
 */
internal fun ShiDaiExtension.libraryFeed(
    tab: Tab?,
    categories: Map<String, String>
) = PagedData.Continuous<Shelf> { continuation: String? ->
    loadLibraryPage(continuation, tab, categories)
}.toFeedData()

/**
 * Fetch and convert a single page of library content.
 *
 * @param continuation Pagination token (page number as string).
 * @param tab Optional tab for tab-based feeds.
 * @param categories Categories keyed by ID; the first key is used when no tab is given.
 * @return [Page] of [Shelf.Item] wrapping albums.
 */
private suspend fun ShiDaiExtension.loadLibraryPage(
    continuation: String?,
    tab: Tab?,
    categories: Map<String, String>
): Page<Shelf> = withContext(Dispatchers.IO) {
    fetchLibraryPage(continuation, tab, categories)
}

/**
 * API call and conversion for a single library page.
 */
private suspend fun ShiDaiExtension.fetchLibraryPage(
    continuation: String?,
    tab: Tab?,
    categories: Map<String, String>
): Page<Shelf> {
    // A null or non-numeric token falls back to page 1.
    val page = continuation?.toIntOrNull() ?: 1
    return try {
        // A tab's ID takes precedence; with no tab and an empty map, an empty page with no next
        // token ends the feed without any API call.
        val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(), null)
        val response = api.crawlListsDataByCategory(categoryId, page)
        val converted = response.map { ShiDaiConverter.toAlbum(it) }
        // A non-empty response advances the token, e.g. page 3 gives "4"; an empty one returns
        // null and stops paging.
        Page(
            converted.map { Shelf.Item(it) },
            if (response.isNotEmpty()) (page + 1).toString() else null
        )
    } catch (e: Exception) {
        Log.e("TingShu39Extension", "Error loading category: ${e.message}")
        throw e
    }
}

/**
 * The items as one list shelf, titled with their [unit] ("主播", "歌单", "音频") and counting them in it.
 */
internal fun List<EchoMediaItem>.toListShelfWithUnit(unit: String): List<Shelf> =
    listOf(Shelf.Lists.Items(unit, unit, this, subtitle = "$size $unit"))
