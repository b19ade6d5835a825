/*
 * Carries the paging counts of a file list reply.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QuarkMetadata(
    @SerialName("_size") val size: Int,
    @SerialName("_page") val page: Int,
    @SerialName("_total") val total: Int,
    @SerialName("_count") val count: Int
)
