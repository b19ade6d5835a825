// App code: the coroutine body, started on the IO dispatcher, that loads the playlists a save-to-playlist sheet offers.
package dev.valvimex.echo.utils

import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Body 27, the only one the app holds, runs for every [classId]: the playlists a save-to-playlist sheet offers. */
class EditablePlaylistsLoader(
    private val target: Any?,
    completion: Continuation<*>?,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The editable playlists in the current extension's library, or the failure of loading it. */
    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = target as SaveToPlaylistViewModel
        viewModel.playlists.value = runCatching {
            val library = viewModel.extensionLoader.current.value?.instance as? LibraryFeedClient
            library?.loadLibraryFeed()?.loadAll().orEmpty().flatMap { shelf ->
                when (shelf) {
                    is Shelf.Item -> listOf(shelf.media)
                    is Shelf.Lists.Items -> shelf.list
                    else -> emptyList()
                }
            }.filterIsInstance<Playlist>().filter { it.isEditable }
        }
    }
}
