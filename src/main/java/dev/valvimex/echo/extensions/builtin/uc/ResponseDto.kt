/*
 * Serializable generic wrapper carrying an optional message and optional typed payload.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDto<T>(
    val message: String? = "",
    val data: T? = null
)
