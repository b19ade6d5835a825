/*
 * Loads one page of a UC drive folder listing, fifty entries at a time, turning sub-folders into
 * category shelves and files into tracks.
 */
package dev.valvimex.echo.extensions.builtin.uc

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Shelf

internal class UCDirectoryPageLoader(
    private val extension: UCExtension, 
    private val dirFid: String
) : suspend (String?) -> Page<Shelf> {
    override suspend fun invoke(pageStr: String?): Page<Shelf> {
        try {
            // A missing or non-numeric key starts at page 1.
            val page = pageStr?.toIntOrNull() ?: 1
            val response = extension.api.getFileList(dirFid, page, 50)
            val files = response.data.list
            
            // Next-key example with total 120 and size 50: page 1 yields "2", page 2 yields "3"
            // because 120 > 100, and page 3 yields none because 120 > 150 is false. The check uses
            // the page number from the reply, not the local one.
            return Page(files.map { file ->
                if (file.dir) {
                    with(extension) {
                        Shelf.Category(
                            id = file.fid,
                            title = file.fileName,
                            extension.loadDirectoryFeed(file.fid)
                        ).toShelf()
                    }
                } else {
                    extension.createTrackFromUCFile(file)
                }
            }, // More pages remain while the total exceeds the items covered so far
                if (response.metadata.total > response.metadata.page * response.metadata.size) (page + 1).toString() else null)
        } catch (e: Exception) {
            // Failures are printed and then rethrown, so the feed still sees the error.
            println("Error loading directory feed: $e")
            throw e
        }
    }
}
