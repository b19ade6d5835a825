/*
 * Serializable record of one named path entry, which counts as a directory unless isDir is given.
 */
package dev.valvimex.echo.extensions.builtin.webdav

import kotlinx.serialization.Serializable

@Serializable
data class WebDavResource(
    val name: String,
    val path: String,
    val isDir: Boolean = true,
    val modified: String
)
