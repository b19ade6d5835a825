/*
 * Holds one deserialized page of media items, with the total record count and the page's start
 * index.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

@Serializable
data class ItemListDto<T : MediaItem>(
    val items: List<T>,
    val totalRecordCount: Int,
    val startIndex: Int
)
