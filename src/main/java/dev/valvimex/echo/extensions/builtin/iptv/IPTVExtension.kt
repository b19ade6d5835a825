package dev.valvimex.echo.extensions.builtin.iptv

/** The IPTV extension: only the playlist selectors that SharedLambda names. */
class IPTVExtension {
    companion object {
        fun playlistSelector1(playlist: Playlist) = playlist.category.id

        fun playlistSelector2(playlist: Playlist) = playlist.category.name

        fun playlistSelector3(playlist: Playlist) = playlist.url
    }
}
