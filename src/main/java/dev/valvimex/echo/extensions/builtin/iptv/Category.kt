/*
 * Pairs an id with a name, both required strings, serializable through kotlinx.serialization.
 */
package dev.valvimex.echo.extensions.builtin.iptv

import kotlinx.serialization.Serializable

@Serializable
data class Category(val id: String, val name: String)
