/*
 * Wraps a decoded response; data stays null when the key is absent.
 */
package dev.valvimex.echo.extensions.builtin.bookan.model

import kotlinx.serialization.Serializable

@Serializable
data class BookanResponse(
	val data: BookanData? = null
)
