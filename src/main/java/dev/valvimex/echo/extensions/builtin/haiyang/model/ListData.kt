/*
 * Serializable scraped list entry holding a title, a link and an image address.
 */
package dev.valvimex.echo.extensions.builtin.haiyang.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(
    val title: String,
    val link: String,
    val imageUrl: String
)
