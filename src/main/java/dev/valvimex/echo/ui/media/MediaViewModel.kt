package dev.valvimex.echo.ui.media

import androidx.lifecycle.ViewModel
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track

/** The state of a media screen's [item], loaded from the [extension] that it comes from. */
class MediaViewModel(val extension: Extension<*>, val item: EchoMediaItem) : ViewModel() {
    /** Runs the getIf block that [index] picks on the item, or gives null when the item does not support it. */
    suspend fun loadMedia(index: Int): Any? = MediaStateLoader(item, extension, index)()

    /** The item's tracks: an album's from its album client, a radio's from its radio client; none for another item. */
    suspend fun loadTracks(): Feed<Track> = when (item) {
        is Album -> (extension.instance as AlbumClient).loadTracks(item)
        is Radio -> (extension.instance as RadioClient).run { loadTracks(loadRadio(item)) }
        else -> null
    } ?: emptyList<Track>().toFeed()
}
