/*
 * Serializable home content holding three ListData lists: new songs, hot artists and playlists.
 */
package dev.valvimex.echo.extensions.builtin.shidai.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeData(
    val newSong: List<ListData>,
    val hotArtists: List<ListData>,
    val playlists: List<ListData>
)
