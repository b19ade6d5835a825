package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

/** One artist of the top-artists list; follower_count orders the home feed. */
@Serializable
data class TopArtistItem(
    val id: String,
    val name: String,
    val follower_count: Long,
)
