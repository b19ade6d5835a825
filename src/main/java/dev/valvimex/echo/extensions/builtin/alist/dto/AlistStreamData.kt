/*
 * Serializable holder for a stream's raw URL, read from the JSON key raw_url and empty when
 * absent.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlistStreamData(
    @SerialName("raw_url")
    val rawUrl: String = ""
)
