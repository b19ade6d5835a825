/*
 * Robolectric tests of the player screen, both driven by QueuePlayer, a fake media3 player whose
 * state is only its items, index and playing flag. The first test hosts a PlayerFragment in
 * MainActivity and gives it the player through its view model. It then lays out the RecyclerView
 * to check each row's cover and what a click on a row asks of the player. The second test wraps
 * QueuePlayer in ShufflePlayer and checks that the unshuffled order follows a replacement made in
 * shuffled order. Main-looper idling is needed after each change so that posted work runs before
 * anything is asserted.
 */
package dev.valvimex.echo.ui.player

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Looper.getMainLooper
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.recyclerview.widget.RecyclerView
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.playback.ShufflePlayer
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The runner supplies the Android classes, such as Bitmap, Looper and views, that these JVM tests
 * touch.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerFragmentTest {
    /** A player that keeps its queue, where it is in it and whether it plays. */
    private class QueuePlayer(queue: List<MediaItem>) : SimpleBasePlayer(Looper.getMainLooper()) {
        /**
         * getState rebuilds the player's State from these fields on every query. Each handler
         * below only updates them and returns a completed future, so a request takes effect at
         * once.
         */
        val items = queue.toMutableList()
        var index = 0
        var playing = false

        /**
         * All commands are made available because SimpleBasePlayer ignores calls whose command is
         * not available.
         */
        override fun getState(): State = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
            .setPlaylist(items.map { MediaItemData.Builder(it.mediaId).setMediaItem(it).build() })
            .setCurrentMediaItemIndex(index)
            .setPlayWhenReady(playing, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
            .build()

        fun stopPlaying() {
            playing = false
            // The field changes outside a handler, so invalidateState is needed. Without it the
            // player keeps its cached state and still reports playing.
            invalidateState()
        }

        override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
            index = mediaItemIndex
            return Futures.immediateVoidFuture()
        }

        override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
            playing = playWhenReady
            return Futures.immediateVoidFuture()
        }

        override fun handleSetMediaItems(mediaItems: List<MediaItem>, startIndex: Int, startPositionMs: Long): ListenableFuture<*> {
            items.clear()
            items += mediaItems
            index = startIndex
            return Futures.immediateVoidFuture()
        }

        override fun handleReplaceMediaItems(fromIndex: Int, toIndex: Int, mediaItems: List<MediaItem>): ListenableFuture<*> {
            // The range is cleared and the new items are inserted in its place, leaving index
            // untouched. For example, with six items, replacing (4, 5) with [5b] puts 5b at
            // position 4.
            items.subList(fromIndex, toIndex).clear()
            items.addAll(fromIndex, mediaItems)
            return Futures.immediateVoidFuture()
        }
    }

    /**
     * Two calls with the same title and art build equal items, which the second test's indexOf and
     * list comparisons rely on.
     */
    private fun item(title: String, art: ByteArray? = null) = MediaItem.Builder().setMediaId(title).setMediaMetadata(
        MediaMetadata.Builder().setTitle(title).apply { if (art != null) setArtworkData(art, MediaMetadata.PICTURE_TYPE_FRONT_COVER) }.build(),
    ).build()

    @Test
    fun tracksShowTheirCoversAndAClickPlaysAnother() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = PlayerFragment()
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commitNow()
        // The artwork is a 4×4 PNG, so the cover decoded from it must be 4 pixels wide.
        val art = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val player = QueuePlayer(listOf(item("One"), item("Two", art)))
        fragment.viewModel.browser.value = player
        shadowOf(getMainLooper()).idle()
        val recycler = fragment.requireView() as RecyclerView
        // The recycler creates view holders only after it is measured and laid out, so the rows at
        // adapter positions 0 and 1 exist.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 1000)
        val (plain, covered) = (0..1).map { recycler.findViewHolderForAdapterPosition(it) as PlayerTrackAdapter.ViewHolder }

        assertEquals("One", plain.title.text.toString())
        // A track without artwork has no cover drawable, shows the art_music placeholder and has
        // an empty background.
        assertNull(plain.coverDrawable)
        assertEquals(R.drawable.art_music, shadowOf(plain.cover.drawable).createdFromResId)
        assertNull(plain.background.drawable)
        assertEquals(4, (covered.coverDrawable as BitmapDrawable).bitmap.width)
        assertSame(covered.coverDrawable, covered.cover.drawable)
        assertSame(covered.coverDrawable, covered.background.drawable)

        // Track 0 is current, so clicking track 1 must seek to index 1 and start playing.
        covered.itemView.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(1, player.index)
        assertTrue(player.playing)
        // the current track: no request
        player.stopPlaying()
        shadowOf(getMainLooper()).idle()
        covered.itemView.performClick()
        shadowOf(getMainLooper()).idle()
        // If the click had sent a play request, handleSetPlayWhenReady would have set playing back
        // to true.
        assertFalse(player.playing)
    }

    @Test
    fun shufflingKeepsTheOriginalOrderInStepWithReplacements() {
        val queue = (1..6).map { item("$it") }
        val player = ShufflePlayer(QueuePlayer(queue))
        // The queue is seeked to index 2, which holds item "3", before shuffling.
        player.seekToDefaultPosition(2)
        player.shuffleModeEnabled = true
        assertEquals(queue, player.original)
        // After shuffling, the current item comes first.
        assertEquals(item("3"), player.getMediaItemAt(0))

        // The position of "5" is looked up in shuffled order, yet the replacement must land at its
        // unshuffled index 4 in original.
        player.replaceMediaItem(List(6) { player.getMediaItemAt(it) }.indexOf(item("5")), item("5b"))
        assertEquals(queue.map { if (it == item("5")) item("5b") else it }, player.original)
        player.shuffleModeEnabled = false
        assertEquals(player.original, List(6) { player.getMediaItemAt(it) })
        // With shuffle off, the current item "3" is back at its unshuffled index 2.
        assertEquals(2, player.currentMediaItemIndex)
    }
}
