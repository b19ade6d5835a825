/*
 * Checks that a media state loader returns its block's result only when the item supports the
 * block and the extension's client implements the block's interface, and null otherwise.
 */
package dev.valvimex.echo.ui

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LikeClient
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.media.MediaStateLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MediaStateLoaderTest {
    /** A client whose users like the items it was told of. */
    private class Likes(private val liked: Set<String>) : ExtensionClient, LikeClient {
        /**
         * Records each id that isLiked was called with, in call order.
         */
        val asked = mutableListOf<String>()
        override suspend fun onInitialize() {}
        override suspend fun onExtensionSelected() {}
        override suspend fun getSettingItems() = emptyList<Nothing>()
        override fun setSettings(settings: Settings) {}
        /**
         * also adds the id before the membership check, so every call is recorded whatever the
         * answer.
         */
        override suspend fun isLiked(item: EchoMediaItem) = item.id in liked.also { asked += item.id }
    }

    @Test
    fun runsTheBlockOnlyForAnItemThatSupportsIt() = runBlocking {
        val client = Likes(setOf("t1"))
        // Pairs the first built-in extension's metadata with this test client, so the block talks
        // to Likes.
        val extension = Extension(ExtensionLoader.builtins.first().first, client)
        // index 5 checks likeable, and block 5 asks the LikeClient
        assertEquals(true, MediaStateLoader(Track("t1", "One"), extension, 5)())
        assertEquals(false, MediaStateLoader(Track("t2", "Two"), extension, 5)())
        // An album is not a supported item for block 5. The result is null and the client is never
        // asked, as the asked list then shows.
        assertNull(MediaStateLoader(Album("a1", "An album"), extension, 5)())
        assertEquals(listOf("t1", "t2"), client.asked)
        // a client without the block's interface gives null for a supported item
        val builtin = ExtensionLoader.builtins.first()
        // Uses the built-in's own client, made by calling the pair's second value.
        assertNull(MediaStateLoader(Track("t1", "One"), Extension(builtin.first, builtin.second()), 5)())
    }
}
