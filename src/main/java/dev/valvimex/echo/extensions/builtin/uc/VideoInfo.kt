/*
 * Serializable video URL and resolution; size may be omitted when decoding and then stays null.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class VideoInfo(
    val url: String,
    val resolution: String,
    val size: Long? = null
)
