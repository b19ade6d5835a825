/*
 * Serializable wrapper holding one required string id; decoding fails when id is missing.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

@Serializable
data class IdDto(
    val id: String
)
