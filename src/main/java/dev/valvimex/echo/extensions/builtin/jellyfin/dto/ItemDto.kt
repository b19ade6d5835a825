/*
 * Maps a decoded Jellyfin library item onto the app's media models. The model is chosen from the
 * item's type string, and the cover link is built from the server URL.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.dto

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Track
import kotlinx.serialization.Serializable

/** An album, artist, playlist or track, as [type] says (MusicAlbum, MusicArtist, Playlist, Audio). */
@Serializable
data class ItemDto(
    val id: String,
    val name: String,
    val type: String,
    val artists: List<String> = emptyList(),
    val album: String? = null,
    val imageTags: ImageTagDto = ImageTagDto(),
) : MediaItem {
    override fun toMediaItem(serverUrl: String): EchoMediaItem {
        // Only items with a primary image tag get a cover. For id 7 and tag x the link is
        // "$serverUrl/Items/7/Images/Primary?tag=x".
        val cover = imageTags.primary?.let { "$serverUrl/Items/$id/Images/Primary?tag=$it".toImageHolder() }
        // Artists arrive as bare names, so each name serves as both the id and the name.
        val artistList = artists.map { Artist(it, it) }
        // Any type other than the three named ones falls through to Track, whose album is likewise
        // built from its name alone.
        return when (type) {
            "MusicAlbum" -> Album(id, name, cover = cover, artists = artistList)
            "MusicArtist" -> Artist(id, name, cover)
            "Playlist" -> Playlist(id, name, cover = cover)
            else -> Track(id, name, cover = cover, artists = artistList, album = album?.let { Album(it, it) })
        }
    }
}
