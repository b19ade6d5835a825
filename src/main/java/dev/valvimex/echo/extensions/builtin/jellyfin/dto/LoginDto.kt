/*
 * Carries a login response: an access token plus the user's id and name.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginDto(
    val accessToken: String,
    val user: UserDto
) {
    @Serializable
    class UserDto(
        val id: String,
        val name: String
    )
}
