package dev.valvimex.echo.extensions

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Streamable.Media.Companion.toServerMedia
import dev.valvimex.echo.common.models.Track

object ExtensionUtils {
    /** Runs [block] on the extension's client and returns what it gives. */
    suspend fun <T> Extension<*>.get(block: suspend (ExtensionClient) -> T): T = block(instance)

    /** The request of the track's first stream: the media that a track client gives for it, else the stream's id as its URL. */
    suspend fun ExtensionClient.streamRequest(track: Track, isDownload: Boolean): NetworkRequest {
        val streamable = track.streamables.first()
        val media = (this as? TrackClient)?.loadStreamableMedia(streamable, isDownload) ?: streamable.id.toServerMedia()
        return ((media as Streamable.Media.Server).sources.first() as Streamable.Source.Http).request
    }
}
