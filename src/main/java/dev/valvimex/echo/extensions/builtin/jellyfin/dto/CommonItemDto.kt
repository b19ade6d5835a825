/*
 * Serializable wrapper whose single userData field has no default, so decoding fails if it is
 * absent.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommonItemDto(
    val userData: UserData
)
