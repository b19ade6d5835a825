/*
 * Serializable reply carrying status and code, with data and cookies defaulting to null when
 * absent.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class PlayResponse(
    val status: Int,
    val code: Int,
    val data: PlayData? = null,
    val cookies: String? = null
)
