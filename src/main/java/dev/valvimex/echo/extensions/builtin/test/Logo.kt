/*
 * Serializable record pairing channel and url strings; both fields required when decoding.
 */
package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.Serializable

@Serializable
data class Logo(
    val channel: String,
    val url: String
)
