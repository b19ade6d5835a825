package dev.valvimex.echo.extensions.builtin.yeet.models

import kotlinx.serialization.Serializable

/** A search's results: the tracks and the albums found. */
@Serializable
data class SearchResponse(
    val tracks: List<Track> = emptyList(),
    val albums: List<Album> = emptyList(),
)
