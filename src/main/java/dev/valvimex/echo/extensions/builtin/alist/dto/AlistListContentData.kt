/*
 * Serializable entry of a listing, with name, path, directory flag and modified text.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlistListContentData(
    val name: String,
    val path: String,
    @SerialName("is_dir")
    val isDir: Boolean = true,
    val modified: String,
)
