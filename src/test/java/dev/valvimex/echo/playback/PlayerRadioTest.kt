package dev.valvimex.echo.playback

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.playback.listener.PlayerRadio
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerRadioTest {
    /** A player that only keeps its queue: the current item is the first. */
    private class QueuePlayer : SimpleBasePlayer(Looper.getMainLooper()) {
        val items = mutableListOf<MediaItem>()
        private var repeat = Player.REPEAT_MODE_OFF

        fun reset(queue: List<MediaItem>, repeatMode: Int) {
            items.clear()
            items += queue
            repeat = repeatMode
            invalidateState()
        }

        override fun getState(): State = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
            .setPlaylist(items.map { MediaItemData.Builder(it.mediaId).setMediaItem(it).build() })
            .setRepeatMode(repeat)
            .build()

        override fun handleAddMediaItems(index: Int, mediaItems: List<MediaItem>): ListenableFuture<*> {
            items.addAll(index, mediaItems)
            return Futures.immediateVoidFuture()
        }
    }

    /** A client whose radio for an item is two tracks named after it. */
    private class Stations : ExtensionClient, RadioClient {
        override suspend fun onInitialize() {}
        override suspend fun onExtensionSelected() {}
        override suspend fun getSettingItems() = emptyList<Nothing>()
        override fun setSettings(settings: Settings) {}
        override suspend fun loadRadio(radio: Radio) = radio.copy(title = "Radio of ${radio.title}")
        override suspend fun loadTracks(radio: Radio) = listOf(1, 2).map { Track("${radio.id}-$it", "${radio.title} $it") }.toFeed()
    }

    private fun item(id: String) = MediaItem.Builder().setMediaId(id).build()

    @Test
    fun aTimelineChangeAtTheEndOfTheQueueQueuesTheRadioOfTheCurrentItem() {
        val loader = ExtensionLoader()
        runBlocking { loader.current.filterNotNull().first() }
        loader.current.value = Extension(ExtensionLoader.builtins.first().first, Stations())
        val player = QueuePlayer()
        player.addListener(PlayerRadio(player, loader))

        player.addMediaItem(item("a"))
        var waited = 0
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (player.mediaItemCount < 3) Thread.sleep(10)
        } while (player.mediaItemCount < 3 && waited++ < 500)
        assertEquals(listOf("a", "a-1", "a-2"), player.items.map { it.mediaId })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("the radio's own tracks do not start another", 3, player.mediaItemCount)
    }

    @Test
    fun theRadioWaitsWhileTheQueueGoesOnOrRepeats() = runBlocking {
        val loader = ExtensionLoader()
        loader.current.filterNotNull().first()
        loader.current.value = Extension(ExtensionLoader.builtins.first().first, Stations())
        val player = QueuePlayer()
        val radio = PlayerRadio(player, loader)
        radio.startRadio()
        assertEquals("nothing to start from", 0, player.items.size)
        player.reset(listOf(item("a"), item("b")), Player.REPEAT_MODE_OFF)
        radio.startRadio()
        assertEquals(2, player.items.size)
        player.reset(listOf(item("a")), Player.REPEAT_MODE_ALL)
        radio.startRadio()
        assertEquals(1, player.items.size)
    }
}
