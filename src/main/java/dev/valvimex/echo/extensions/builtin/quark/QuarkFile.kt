package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Server keys are snake_case; the feed uses only dir to choose folder or track.
 */
@Serializable
data class QuarkFile(
            val fid: String,  // File ID
            @SerialName("file_name") val fileName: String,  // File name
            @SerialName("pdir_fid") val pdirFid: String,  // Parent directory ID
            val dir: Boolean,  // Is directory
            val file: Boolean  // Is file
)
