/*
 * An immutable serializable record that pairs a title and a link with an image URL.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(
    val title: String,
    val link: String,
    val imageUrl: String
)
