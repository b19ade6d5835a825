/*
 * Serializable request body pairing an id with a type, which defaults to "music".
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import kotlinx.serialization.Serializable

@Serializable
internal data class PlayRequest(
    val id: String,
    val type: String = "music",
)
