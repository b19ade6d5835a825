/*
 * Pairs an integer code and message with an AlistStreamData payload; none has a default, so
 * decoding requires all three.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class StreamDto(
    val code: Int,
    val data: AlistStreamData,
    val message: String
)
