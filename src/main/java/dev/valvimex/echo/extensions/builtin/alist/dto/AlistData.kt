/*
 * Serializable response wrapper holding a status code, a nullable list payload and a message.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class AlistData(
    val code: Int,
    val data: AlistListData?,
    val message: String,
)
