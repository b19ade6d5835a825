/*
 * Serializable playlist entry that holds a title, a link and an image URL.
 */
package dev.valvimex.echo.extensions.builtin.wuming.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(
    val title: String,
    val link: String,
    val imageUrl: String
)
