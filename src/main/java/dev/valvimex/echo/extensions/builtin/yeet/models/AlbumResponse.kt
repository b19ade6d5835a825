package dev.valvimex.echo.extensions.builtin.yeet.models

import kotlinx.serialization.Serializable

/**
 * Wrapper for single album detail responses.
 */
@Serializable
data class AlbumResponse(
    val album: Album,
)
