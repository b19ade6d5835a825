/*
 * Decodes a list entry from JSON keys name, id and cover; all three are required.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ListData(
	@SerialName("name") val title: String,
	@SerialName("id") val link: String,
	@SerialName("cover") val imageUrl: String
)
