package dev.valvimex.echo.extensions.builtin.iptv

import kotlinx.serialization.Serializable

/** The channel list (an M3U file at [url]) of one category. */
@Serializable
data class Playlist(val category: Category, val url: String)
