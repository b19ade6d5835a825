/*
 * One search hit with parent and path; a missing is_dir key decodes as true.
 */
package dev.valvimex.echo.extensions.builtin.alist.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlistSearchListContentData(
    val parent: String,
    val path: String,
    @SerialName("is_dir") val isDir: Boolean = true
)
