/*
 * Serializable reference to a similar artist that holds only an id and name.
 */
package dev.valvimex.echo.extensions.builtin.saavn.models

import kotlinx.serialization.Serializable

@Serializable
data class SimilarArtistRef(val id: String, val name: String)
