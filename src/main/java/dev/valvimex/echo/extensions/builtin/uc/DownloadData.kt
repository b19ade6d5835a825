package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the download reply; only its link is read.
 */
@Serializable
data class DownloadData(
    @SerialName("download_url") val downloadUrl: String,
)
