/*
 * Serializable generic envelope with an optional message and a typed payload, defaulting when
 * absent.
 */
package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

@Serializable
data class ResponseDto<T>(
    val message: String? = "",
    val data: T? = null
)
