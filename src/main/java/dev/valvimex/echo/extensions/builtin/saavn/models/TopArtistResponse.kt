/*
 * Holds a top-artists reply: status, message and TopArtistItem list; decoding needs all three.
 */
package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

@Serializable
data class TopArtistResponse(
    val status: String,
    val message: String,
    val data: List<TopArtistItem>
)
