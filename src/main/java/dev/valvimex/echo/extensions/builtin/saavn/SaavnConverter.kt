/*
 * Maps SaavnItem search results onto tracks, albums, artists and playlists. Only id and name are
 * copied, plus the artist list for tracks and albums.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.saavn.models.SaavnItem

/** Turns the search results, each a SaavnItem, into the app's media items. */
class SaavnConverter {
    /**
     * Each nested artist keeps its own id and name.
     */
    private fun artistsOf(item: SaavnItem) = item.artists.map { Artist(it.id, it.name) }

    fun toTrack(item: SaavnItem) = with(item) { Track(id, name, artists = artistsOf(this)) }

    fun toAlbum(item: SaavnItem) = with(item) { Album(id, name, artists = artistsOf(this)) }

    fun toArtist(item: SaavnItem) = with(item) { Artist(id, name) }

    fun toPlaylist(item: SaavnItem) = with(item) { Playlist(id, name) }
}
