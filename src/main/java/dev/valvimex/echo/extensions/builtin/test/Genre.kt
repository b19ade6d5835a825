/*
 * Declares kotlinx-serializable data holding a list of hits, each pairing an id with a name.
 */
package dev.valvimex.echo.extensions.builtin.test

import kotlinx.serialization.Serializable

@Serializable
data class Genre(
    val hits: List<Hit>
) {
    @Serializable
    data class Hit(
        val id: Long,
        val name: String
    )
}
