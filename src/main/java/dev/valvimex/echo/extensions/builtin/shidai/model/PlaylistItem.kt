package dev.valvimex.echo.extensions.builtin.shidai.model

import kotlinx.serialization.Serializable

/**
 * 播放列表项
 */
@Serializable
data class PlaylistItem(
    val title: String,
    val link: String,
    val imageUrl: String
)
