/*
 * Serializable title, link and image URL, consumed by every AiTingConverter conversion.
 */
package dev.valvimex.echo.extensions.builtin.aiting.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(
    val title: String,
    val link: String,
    val imageUrl: String
)
