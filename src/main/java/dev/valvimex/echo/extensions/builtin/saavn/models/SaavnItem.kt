package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

/** A song, album, artist or playlist of a search; songs and albums name their artists. */
@Serializable
data class SaavnItem(
    val id: String,
    val name: String,
    val artists: List<SimilarArtistRef> = emptyList(),
)
