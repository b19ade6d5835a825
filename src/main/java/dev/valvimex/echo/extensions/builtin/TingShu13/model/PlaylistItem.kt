/*
 * A serializable title and link pair, like ListData but without an image URL.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(
    val title: String,
    val link: String
)
