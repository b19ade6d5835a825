/*
 * A serializable wrapper around a single URL string, with no other fields.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayUrl(
    val url: String,
)
