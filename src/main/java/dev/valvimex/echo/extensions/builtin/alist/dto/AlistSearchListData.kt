/*
 * Serializable search result: an optional list of content entries plus a total that defaults to 0
 * when missing.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class AlistSearchListData(
    val content: List<AlistSearchListContentData>? = null,
    val total: Int = 0
)
