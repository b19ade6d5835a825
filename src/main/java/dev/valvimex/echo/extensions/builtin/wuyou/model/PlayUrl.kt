/*
 * Serializable title and url pair, both required since neither has a default.
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PlayUrl(
    val title: String,
    val url: String,
)
