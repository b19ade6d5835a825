package dev.valvimex.echo.playback.listener

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

/** What the radio asks of [PlayerRadio.player]'s queue: its current item, and whether it has more to play ([hasMoreItems]). */
internal class PlayerRadioQueue(private val radio: PlayerRadio) {
    suspend fun currentMediaItem(): MediaItem? {
        return radio.player.currentMediaItem
    }

    // True when nothing is playing, repeat is on, or another item is queued
    suspend fun hasMoreItems(): Boolean = with(radio.player) {
        // A null current item makes this return true, so an empty player reports more items rather
        // than an exhausted queue.
        currentMediaItem == null || repeatMode != Player.REPEAT_MODE_OFF || hasNextMediaItem()
    }
}
