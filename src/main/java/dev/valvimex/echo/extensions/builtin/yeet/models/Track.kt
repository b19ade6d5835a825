/*
 * A track record decoded from JSON; all four fields are required.
 */
package dev.valvimex.echo.extensions.builtin.yeet.models

import kotlinx.serialization.Serializable

@Serializable
data class Track(
    val id: String,
    val title: String,
    val albumId: String,
    val artistId: String,
)
