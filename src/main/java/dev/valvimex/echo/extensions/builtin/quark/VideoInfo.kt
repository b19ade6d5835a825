/*
 * Serializable video entry pairing a URL and resolution with an optional size.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class VideoInfo(
    val url: String,
    val resolution: String,
    val size: Long? = null,
)
