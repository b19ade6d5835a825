/*
 * Serializable request body: a fid plus comma-separated resolution and format lists, each with a
 * default.
 */
package dev.valvimex.echo.extensions.builtin.uc

import kotlinx.serialization.Serializable

@Serializable
data class PlayRequest(
    val fid: String,
    val resolutions: String = "normal,low,high,super,2k,4k",
    val supports: String = "fmp4,m3u8"
)
