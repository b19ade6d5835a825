/*
 * Runs the radio through the started app's PlayerViewModel and media browser against the stub
 * server. The properties build in order: the stub server starts, the activity is set up, the
 * loader is awaited until it has a current extension, and then the view model is taken.
 * selectRadio switches the current extension to RadioExtension. The tests check when the radio
 * appends stations to the queue and when it leaves the queue as it is.
 */
package dev.valvimex.echo.playback

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.extensions.builtin.test.RadioExtension
import dev.valvimex.echo.ui.player.PlayerViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.RadioSite
import stubs.StubServer

/** The radio through the app's own player, as the started app makes it. */
@RunWith(RobolectricTestRunner::class)
class PlayerRadioTest {
    private val activity = StubServer.start().let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val loader = activity.extensionLoader.also { runBlocking { it.current.filterNotNull().first() } }
    private val viewModel = activity.getViewModel<PlayerViewModel>()

    private fun item(id: String) = MediaItem.Builder().setMediaId(id).setUri("https://radio.valvimex.dev/$id").build()

    private fun selectRadio() {
        loader.current.value = loader.extensions.value!!.first { it.instance is RadioExtension }
    }

    /** Lets the main looper and the radio's loading run for up to [tries] turns, until [done]. */
    private fun idle(tries: Int = 500, done: () -> Boolean = { false }) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The short sleep gives the radio's background loading real time to progress between
            // looper turns. 500 tries sleep about five seconds in all.
            Thread.sleep(10)
        }
    }

    @Test
    fun anItemAtTheEndOfTheQueueBringsItsRadiosStations() {
        selectRadio()
        viewModel.withBrowser { it.setMediaItem(item("1")) }
        idle { viewModel.playerState.queue.value.size > 1 }
        val queue = viewModel.playerState.queue.value
        assertEquals("1", queue.first().mediaId)
        // Item "1" brings the Jazz stations, appended after it in the site's order.
        assertEquals(RadioSite.genres.getValue("Jazz"), queue.drop(1).map { it.mediaMetadata.title.toString() })
    }

    @Test
    fun theRadioWaitsWhileTheQueueGoesOnOrRepeatsOrTheExtensionHasNoRadioForTheItem() {
        val player = viewModel.browser.value!!
        player.setMediaItem(item("1"))
        idle(50)
        assertEquals("the first extension has no radio", 1, player.mediaItemCount)
        selectRadio()
        val main = Thread.currentThread()
        // The main thread's handler is swapped for one that collects errors, then restored. A
        // failure thrown on the looper would then show up in the count instead of ending the test.
        val handler = main.uncaughtExceptionHandler
        val errors = mutableListOf<Throwable>()
        main.setUncaughtExceptionHandler { _, error -> errors += error }
        player.setMediaItem(item("another extension's track"))
        idle(50)
        main.uncaughtExceptionHandler = handler
        assertEquals("the radio has none of its own, and the app goes on", listOf(1, 0), listOf(player.mediaItemCount, errors.size))
        player.setMediaItems(listOf(item("1"), item("2")))
        idle(50)
        // With a next item already queued, the radio adds nothing.
        assertEquals("a next item is queued", 2, player.mediaItemCount)
        player.repeatMode = Player.REPEAT_MODE_ALL
        // With repeat on, even a lone item gets no stations.
        player.setMediaItem(item("3"))
        idle(50)
        assertEquals(listOf("3"), viewModel.playerState.queue.value.map { it.mediaId })
    }
}
