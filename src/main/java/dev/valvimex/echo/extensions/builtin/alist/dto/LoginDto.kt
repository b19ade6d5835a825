/*
 * Holds one token string, encoded and decoded by kotlinx.serialization; the field has no default,
 * so decoding requires it.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginDto(
    val token: String
)
