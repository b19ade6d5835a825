/*
 * Both image tags default to null, so missing keys still decode without error.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

@Serializable
data class ImageTagDto(
    val primary: String? = null,
    val banner: String? = null
)
