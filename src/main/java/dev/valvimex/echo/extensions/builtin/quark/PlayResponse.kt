/*
 * Holds a play reply; data and cookies default to null when absent.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class PlayResponse(
    val status: Int,
    val code: Int,
    val data: PlayData? = null,
    val cookies: String? = null
)
