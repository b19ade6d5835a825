/*
 * Groups three kotlinx-serializable lists of ListData entries under newSong, hotArtists and
 * playlists.
 */
package dev.valvimex.echo.extensions.builtin.wuming.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeData(
    val newSong: List<ListData>,
    val hotArtists: List<ListData>,
    val playlists: List<ListData>,
)
