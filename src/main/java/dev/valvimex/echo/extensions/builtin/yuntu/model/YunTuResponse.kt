/*
 * Generic response envelope holding a status code, a message and an optional typed payload.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

/**
 * The defaults let decoding succeed when code, message or data is absent, and code then reads -1.
 */
@Serializable
data class YunTuResponse<T>(
    val code: Int = -1,
    val message: String = "",
    val data: T? = null
)
