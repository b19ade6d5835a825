/*
 * Holds a title and link pair; kotlinx.serialization uses these property names as keys.
 */
package dev.valvimex.echo.extensions.builtin.haiyang.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(
    val title: String,
    val link: String
)
