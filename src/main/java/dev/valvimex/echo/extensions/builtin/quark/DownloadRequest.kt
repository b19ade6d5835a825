package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

/**
 * Body of the download call: the ids of the files whose links are wanted.
 */
@Serializable
data class DownloadRequest(
    val fids: List<String>,
)
