/*
 * Serializable wrapper pairing a success flag with a payload of any type T.
 */
package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

@Serializable
data class SaavnResponse<T>(
    val success: Boolean,
    val data: T
)
