/*
 * Holds a search hit's name, cover and url; having no defaults, all three are required when
 * decoding.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchNovelInfo(
    val name: String,
    val cover: String,
    val url: String
)
