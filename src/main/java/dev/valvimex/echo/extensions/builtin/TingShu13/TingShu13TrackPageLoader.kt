/*
 * Loads one page of an album's episodes and turns each into a song track that carries the album
 * and its cover. Paging continues through number tokens until a page comes back empty.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

import android.util.Log

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track

internal class TingShu13TrackPageLoader(
    private val extension: TingShu13Extension,
    private val album: Album
) : suspend (String?) -> Page<Track> {
    override suspend fun invoke(token: String?): Page<Track> {
        // The token holds the page number; the first page is 1
        val page = token?.toIntOrNull() ?: 1
        try {
            val tingEps = extension.api.crawlTing13Playlist(album.id, page)
            // An empty page returns a null token and stops paging.
            if (tingEps.isEmpty()) return Page(emptyList(), null)
            // Each episode link serves as both the track id and the stream id, and that stream id
            // is what loadStreamableMedia receives later. Every stream gets quality 320 and the
            // same label.
            val tracks = tingEps.map { ep ->
                Track(
                    id = ep.link,
                    title = ep.title,
                    type = Track.Type.Song,
                    cover = album.cover,
                    artists = emptyList(),
                    album = album,
                    streamables = listOf(Streamable.server(ep.link, 320, "音频"))
                )
            }
            // Pages that reach this point link onward, so token "2" gives "3".
            val nextToken = if (tingEps.isNotEmpty()) (page + 1).toString() else null
            return Page(tracks, nextToken)
        } catch (e: Exception) {
            Log.e("TingShu13Extension", "Error loading tracks: ${e.message}")
            // The error is logged with its message and then rethrown.
            throw e
        }
    }
}
