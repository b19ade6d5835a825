/*
 * Decoded listing page: content stays null when absent, and total defaults to zero.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class AlistListData(
    val content: List<AlistListContentData>? = null,
    val total: Int = 0,
)
