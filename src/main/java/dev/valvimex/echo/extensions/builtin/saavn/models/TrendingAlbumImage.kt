/*
 * One image variant: a quality label and its link, both required when decoding.
 */
package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

@Serializable
data class TrendingAlbumImage(
    val quality: String,
    val link: String,
)
