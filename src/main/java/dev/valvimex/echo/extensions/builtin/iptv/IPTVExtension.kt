package dev.valvimex.echo.extensions.builtin.iptv

/** The IPTV extension: only the playlist selectors that SharedLambda names. */
class IPTVExtension {
    companion object {
        fun playlistCategoryId(playlist: Playlist) = playlist.category.id

        fun playlistCategoryName(playlist: Playlist) = playlist.category.name

        fun playlistUrl(playlist: Playlist) = playlist.url
    }
}
