/*
 * Serializable play request carrying an id, with type defaulting to "music" when absent.
 */
package dev.valvimex.echo.extensions.builtin.shidai.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayRequest(
    val id: String,
    val type: String = "music"
)
