/*
 * Top-level search reply whose data defaults to null, so a reply lacking it decodes without error
 * and callers must handle null.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val data: List<SearchDataItem>? = null
)
