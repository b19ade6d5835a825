/*
 * Wraps one search result's novel details, held under a "novel" key when serialized.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchDataItem(
    val novel: SearchNovelInfo
)
