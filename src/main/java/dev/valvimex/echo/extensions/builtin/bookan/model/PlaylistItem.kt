/*
 * Holds a title and file decoded under their own names; both are required.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistItem(
	val title: String,
	val file: String
)
