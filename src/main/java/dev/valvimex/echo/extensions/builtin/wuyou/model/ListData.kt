/*
 * Serializable record of three non-null strings, all required when decoded.
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(
    val title: String,
    val link: String,
    val imageUrl: String
)
