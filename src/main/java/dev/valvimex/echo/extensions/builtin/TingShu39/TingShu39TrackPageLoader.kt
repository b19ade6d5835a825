/*
 * Loads one page of an album's audio entries and converts each into a playable song track linked
 * to the album. A single stream is attached to each track. Paging advances by page number until an
 * empty page arrives.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import android.util.Log

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

internal class TingShu39TrackPageLoader(
    private val extension: TingShu39Extension,
    private val album: Album,
) : suspend (String?) -> Page<Track> {

    override suspend fun invoke(continuation: String?): Page<Track> {
        val page = continuation?.toIntOrNull() ?: 1
        return try {
            val audios = extension.api.crawlTing39Playlist(album.id, page)
            // An empty page ends paging with a null token.
            if (audios.isEmpty()) return Page(emptyList(), null)
            // Track is built with positional arguments, so this order must match Track's
            // constructor exactly. Adding or reordering a parameter there silently shifts every
            // value after it. Each audio link is used as both the track id and the stream id, with
            // quality 320.
            val tracks = audios.map { audio ->
                Track(
                    audio.link,
                    audio.title,
                    Track.Type.Song,
                    album.cover,
                    emptyList(),
                    album,
                    null,
                    null,
                    null,
                    null,
                    null,
                    album.cover,
                    emptyList(),
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    emptyMap(),
                    Track.Playable.Yes,
                    listOf(
                        Streamable.server(audio.link, 320, "音频")
                    )
                )
            }
            // Pages reaching this line are non-empty, so they link to the next number, for example
            // "1" to "2".
            Page(tracks, if (audios.isNotEmpty()) (page + 1).toString() else null)
        } catch (e: Exception) {
            Log.e("TingShu39Extension", "Error loading tracks: ${e.message}")
            // The error is logged and rethrown to the pager.
            throw e
        }
    }
}
