/*
 * Serializable list entry with a title, a link and an image URL.
 */
package dev.valvimex.echo.extensions.builtin.shidai.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(
    val title: String,
    val link: String,
    val imageUrl: String
)
