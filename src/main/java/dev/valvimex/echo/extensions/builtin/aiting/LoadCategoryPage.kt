/*
 * Loads one page of albums for a library tab. The continuation is read as a page number,
 * defaulting to 1, and the next continuation is the following page while items keep coming. For
 * example, "3" crawls page 3 and returns "4", while an empty result returns null and ends paging.
 * Errors are logged and rethrown.
 */
package dev.valvimex.echo.extensions.builtin.aiting

import android.util.Log

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter

internal suspend fun loadCategoryPage(
	continuation: String?,
	tab: Tab?,
	categories: Map<String, String>,
	extension: AiTingExtension
): Page<Shelf> {
	val page = continuation?.toIntOrNull() ?: 1

	return try {
		// A null tab falls back to the first category, and an empty category map yields an empty
		// last page.
		val categoryId = tab?.id ?: categories.keys.firstOrNull() ?: return Page(emptyList(), null)
		val lists = extension.api.crawlListsDataByCategory(categoryId, page)
		val albums = lists.map { AiTingConverter.toAlbum(it) }
		val shelves = albums.map { Shelf.Item(it) }

		val nextContinuation = if (lists.isNotEmpty()) (page + 1).toString() else null

		Page(shelves, nextContinuation)
	} catch (e: Exception) {
		Log.e("TingShu39Extension", "Error loading category: ${e.message}")
		throw e
	}
}
