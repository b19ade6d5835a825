package dev.valvimex.echo.extensions.builtin.shidai.model

import kotlinx.serialization.Serializable

/**
 * 播放地址
 */
@Serializable
data class PlayUrl(
    val title: String,
    val url: String
)
