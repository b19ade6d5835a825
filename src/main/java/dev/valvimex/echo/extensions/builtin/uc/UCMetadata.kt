/*
 * Maps the underscore-prefixed JSON keys onto plain property names. None of the four integers has
 * a default, so each key must be present when decoding.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UCMetadata(
    @SerialName("_size")
    val size: Int,
    @SerialName("_page")
    val page: Int,
    @SerialName("_total")
    val total: Int,
    @SerialName("_count")
    val count: Int
)
