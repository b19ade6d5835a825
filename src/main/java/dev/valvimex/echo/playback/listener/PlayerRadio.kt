package dev.valvimex.echo.playback.listener

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.ExtensionUtils.streamRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps [player] playing once its queue runs out: a listener of the player that, on every timeline change, starts
 * the radio of the current item through the current extension's RadioClient, in place of a start still loading.
 */
class PlayerRadio(val player: Player, private val extensionLoader: ExtensionLoader) : Player.Listener {
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var loading: Job? = null

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // a change starts the radio anew: the start of the change before, still loading, would queue it again
        loading?.cancel()
        loading = scope.launch { PlayerRadioOnTimelineChanged(this@PlayerRadio).run() }
    }

    /**
     * When the queue has nothing after the current item, loads that item's radio tracks from the current extension,
     * if it has radio, and queues them; nothing when the item has no radio there.
     */
    suspend fun startRadio() {
        val queue = PlayerRadioQueue(this)
        if (queue.hasMoreItems()) return
        val item = queue.currentMediaItem() ?: return
        val instance = extensionLoader.current.value?.instance
        val client = instance as? RadioClient ?: return
        // an item that has no radio in the extension leaves the queue as it is
        val items = runCatching {
            withContext(Dispatchers.IO) {
                client.loadTracks(client.loadRadio(Radio(item.mediaId, item.mediaMetadata.title?.toString().orEmpty()))).loadAll()
                    .map { mediaItem(instance, it) }
            }
        }.getOrElse { return }
        player.addMediaItems(items)
    }

    companion object {
        /**
         * The track, loaded by [client] when it is a track client, as a media item that plays its first stream:
         * its tag keeps the stream request's headers, which the app's player sends.
         */
        suspend fun mediaItem(client: ExtensionClient, track: Track): MediaItem {
            val loaded = (client as? TrackClient)?.loadTrack(track, false) ?: track
            val request = client.streamRequest(loaded, false)
            return MediaItem.Builder().setMediaId(loaded.id).setUri(request.url).setTag(request.headers)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(loaded.title).build()).build()
        }
    }
}
