/*
 * Serializable model with one required source string; decoding fails if it is missing.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class YunTuAlbumPlayerUrlResponse(
    val source: String
)
