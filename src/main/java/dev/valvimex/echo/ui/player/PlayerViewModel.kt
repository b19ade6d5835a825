/*
 * Mirrors a media3 Player into state flows. When a player is set on browser, a listener is added,
 * and the queue and current item are rebuilt from that player after every batch of events.
 */
package dev.valvimex.echo.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The player screens' view of the app's player ([browser], once it is given): its queue and current track. */
class PlayerViewModel : ViewModel() {
    data class Current(val index: Int, val mediaItem: MediaItem)

    class PlayerState {
        val current = MutableStateFlow<Current?>(null)
        val queue = MutableStateFlow<List<MediaItem>>(emptyList())
    }

    val playerState = PlayerState()
    val browser = MutableStateFlow<Player?>(null)

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) = update(player)
    }

    init {
        viewModelScope.launch {
            browser.filterNotNull().collect {
                it.addListener(listener)
                // The first update runs at once, so the state matches the player before any event
                // arrives.
                update(it)
            }
        }
    }

    private fun update(player: Player) {
        // Both flows are rebuilt in full. With three items and the second one playing, queue gets
        // all three and current becomes Current(1, that item); current is null when there is no
        // current item.
        playerState.queue.value = List(player.mediaItemCount) { player.getMediaItemAt(it) }
        playerState.current.value = player.currentMediaItem?.let { Current(player.currentMediaItemIndex, it) }
    }

    /** Runs [block] with the player, once there is one. */
    fun withBrowser(block: suspend (Player) -> Unit) {
        viewModelScope.launch { block(browser.filterNotNull().first()) }
    }
}
