/*
 * Serializable title and link pair, both required since neither has a default.
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PlaylistItem(
    val title: String,
    val link: String,
)
