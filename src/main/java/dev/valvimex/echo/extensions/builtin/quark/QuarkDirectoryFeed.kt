package dev.valvimex.echo.extensions.builtin.quark

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf
import kotlinx.coroutines.delay

suspend fun QuarkExtension.loadDirectoryFeedPage(continuation: String?, dirFid: String): Page<Shelf> {
    // Wait before each page request to the Quark API
    delay(800)

    return try {
        // Missing or non-numeric continuation falls back to page 1; pages are 1-based, 50 entries
        // each.
        val page = continuation?.toIntOrNull() ?: 1
        val response = api.getFileList(dirFid, page, 50)

        val shelves = response.data.list.map { file ->
            if (file.dir) {
                // Folder -> open as Category with its own feed
                Shelf.Category(
                    id = file.fid,
                    title = file.fileName,
                    feed = loadDirectoryFeed(file.fid)
                ).toShelf()
            } else {
                // File -> Track
                createTrackFromQuarkFile(file)
            }
        }

        // Uses the server-echoed page and size, e.g. total 120, page 2, size 50: 120 > 100, so
        // page 3 follows.
        val hasMore = response.metadata.total > response.metadata.page * response.metadata.size
        Page(
            data = shelves,
            continuation = if (hasMore) (page + 1).toString() else null
        )
    } catch (e: Exception) {
        // A failure fails the page, rather than showing the folder as empty.
        println("Error loading directory feed: $e")
        throw e
    }
}
