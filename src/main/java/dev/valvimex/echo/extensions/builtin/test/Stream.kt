/*
 * Serializable stream entry: url is required, while channel and quality default to null when
 * absent.
 */
package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.Serializable

@Serializable
data class Stream(
    val channel: String? = null,
    val url: String,
    val quality: String? = null,
)
