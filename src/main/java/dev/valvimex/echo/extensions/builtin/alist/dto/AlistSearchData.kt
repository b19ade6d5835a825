/*
 * Search response envelope: code and message must appear, while data may be null.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class AlistSearchData(
    val code: Int,
    val data: AlistSearchListData?,
    val message: String
)
