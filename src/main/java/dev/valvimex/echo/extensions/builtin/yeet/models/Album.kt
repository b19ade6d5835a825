/*
 * An album record decoded from JSON; a missing audioQuality becomes null.
 */
package dev.valvimex.echo.extensions.builtin.yeet.models

import kotlinx.serialization.Serializable

@Serializable
data class Album(
    val id: String,
    val title: String,
    val artistId: String,
    val audioQuality: AudioQuality? = null,
)
