/*
 * Builds the combined search result for the Jellyfin extension. One query string goes as the
 * SearchTerm parameter into four shelf requests on the extension's api, each sorted by SortName
 * ascending, and the shelves they return become a single feed.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin.tabs

import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.builtin.jellyfin.JellyfinExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

// Runs the album, artist, playlist and track searches in parallel and merges them into one feed
suspend fun createAllSearchFeed(ext: JellyfinExtension, query:String) : Feed.Data<Shelf> {
    // withContext suspends until the whole block finishes, so the caller resumes only after all
    // four requests complete, while the IO dispatcher keeps the network calls off the caller's
    // thread.
    val shelves = withContext(Dispatchers.IO) {
        // awaitAll keeps list order, so shelves come back as albums, artists, playlists, then
        // tracks; if any request throws, the sibling requests are cancelled and that exception
        // propagates.
        listOf(
            async { ext.api.getAlbumShelf(
                "专辑",
                "SortName",
                "Ascending",
                extraParams = mapOf("SearchTerm" to query)) },
            async { ext.api.getArtistShelf(
                "艺术家",
                "SortName",
                "Ascending",
                extraParams = mapOf("SearchTerm" to query)) },
            async { ext.api.getPlaylistShelf(
                "播放列表",
                "SortName",
                "Ascending",
                extraParams = mapOf("SearchTerm" to query)) },
            async { ext.api.getTrackShelf(
                "曲目",
                "SortName",
                "Ascending",
                extraParams = mapOf("SearchTerm" to query)) },
        ).awaitAll()
    }
    // No shelf is filtered or reordered here.
    return shelves.toFeedData()
}
