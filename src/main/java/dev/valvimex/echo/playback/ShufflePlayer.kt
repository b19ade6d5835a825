package dev.valvimex.echo.playback

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.paging.ChannelFlowCollector
import kotlinx.coroutines.runBlocking

/**
 * The player of the queue, which it shuffles itself: [original] keeps the queue in its order from before shuffling,
 * in step when an item is replaced, and the queue takes that order back when shuffling ends.
 */
class ShufflePlayer(player: Player) : ForwardingPlayer(player) {
    var original: List<MediaItem> = emptyList()

    /** On: the current item first, the others in random order. Off: the original order, on the same item. */
    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        val items = List(mediaItemCount) { getMediaItemAt(it) }
        if (items.isEmpty()) return
        val current = currentMediaItemIndex
        val position = currentPosition
        if (shuffleModeEnabled) {
            original = items
            setMediaItems(listOf(items[current]) + items.filterIndexed { i, _ -> i != current }.shuffled(), 0, position)
        } else {
            setMediaItems(original, original.indexOf(items[current]).coerceAtLeast(0), position)
        }
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        val old = getMediaItemAt(index)
        super.replaceMediaItem(index, mediaItem)
        runBlocking { ChannelFlowCollector(this@ShufflePlayer, 8).emit(old to mediaItem) }
    }
}
