/*
 * Serializable data class that pairs a title with a URL string.
 */
package dev.valvimex.echo.extensions.builtin.wuming.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayUrl(
    val title: String,
    val url: String
)
