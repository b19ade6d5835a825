package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

/**
 * Only fid is required; kotlinx.serialization skips these defaults unless the encoder sets
 * encodeDefaults.
 */
@Serializable
data class PlayRequest(
    val fid: String,
    val resolutions: String = "normal,low,high,super,2k,4k",
    val supports: String = "fmp4,m3u8"
)
