/*
 * Serializable login reply whose code defaults to -1, message to empty, and login data to null
 * when fields are missing.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginApiResponse(
    val code: Int = -1,
    val message: String = "",
    val data: LoginDto? = null
)
