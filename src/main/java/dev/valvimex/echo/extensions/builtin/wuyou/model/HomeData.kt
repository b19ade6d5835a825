/*
 * Groups three ListData lists into one kotlinx-serializable object; decoding requires every field.
 */
package dev.valvimex.echo.extensions.builtin.wuyou.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeData(
    val newSong: List<ListData>,
    val hotArtists: List<ListData>,
    val playlists: List<ListData>
)
