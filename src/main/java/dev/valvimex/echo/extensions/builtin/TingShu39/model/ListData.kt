/*
 * Immutable serializable record of three strings (title, link and image URL), compared by value.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39.model

import kotlinx.serialization.Serializable

@Serializable
data class ListData(val title: String, val link: String, val imageUrl: String)
