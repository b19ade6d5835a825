package dev.valvimex.echo.extensions.builtin.quark

import kotlinx.serialization.Serializable

/**
 * Only fid is required; QuarkApi's encoder sends the defaults too, which request every listed
 * resolution and both stream formats.
 */
@Serializable
data class PlayRequest(
    val fid: String,
    val resolutions: String = "normal,low,high,super,2k,4k",
    val supports: String = "fmp4,m3u8"
)
