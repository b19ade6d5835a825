/*
 * Serializable request pairing an id with a type that defaults to "music".
 */
package dev.valvimex.echo.extensions.builtin.aiting.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayRequest(
    val id: String,
    val type: String = "music",
)
