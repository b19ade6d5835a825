/*
 * Loads an album's tracks page by page on the IO dispatcher. The album id is passed to the API as
 * the link, and each item is converted with the album attached.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BookanTrackPageLoader(
    private val extension: BookanExtension,
    private val album: Album,
) : suspend (String?) -> Page<Track> {
    override suspend fun invoke(continuation: String?): Page<Track> =
        withContext(Dispatchers.IO) {
            // A missing or non-numeric continuation starts at page 1, and an empty result ends
            // paging.
            val page = continuation?.toIntOrNull() ?: 1
            val items = extension.api.crawlPlaylistByLink(album.id, page)
            Page(
                data = items.map { item -> BookanConverter.toTrack(album, item) },
                continuation = if (items.isNotEmpty()) (page + 1).toString() else null,
            )
        }
}
