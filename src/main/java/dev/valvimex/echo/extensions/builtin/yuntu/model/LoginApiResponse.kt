/*
 * Login reply whose defaults let decoding succeed when keys are missing, leaving code at -1.
 */
package dev.valvimex.echo.extensions.builtin.yuntu.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginApiResponse(
    val code: Int = -1,
    val message: String = "",
    val data: String? = null
)
