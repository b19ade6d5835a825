/*
 * Logs a JellyfinExtension into the stub server with a user-and-password form, then checks its
 * search feed. Before a successful login, a wrong password and a search both fail with
 * LoginRequired. After setLoginUser, the search for "moon" yields four item shelves, and each
 * shelf's list must match item for item.
 */
package dev.valvimex.echo.extensions.builtin.jellyfin

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.JellyfinSite
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class JellyfinExtensionTest {
    @Test
    fun loginChecksThePasswordAndSearchShowsAlbumsArtistsPlaylistsThenTracks() = runBlocking {
        StubServer.start()
        // The extension gets an empty Settings object and is initialized before the first login.
        val extension = JellyfinExtension().apply { setSettings(object : Settings {}); onInitialize() }
        fun login(password: String) = runBlocking {
            val form = mapOf("address" to StubServer.baseUrl(JellyfinSite), "username" to "listener", "password" to password)
            extension.onLogin("UserPass", form)
        }
        assertThrows(ClientException.LoginRequired::class.java) { login("wrong") }
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { extension.loadSearchFeed("moon").loadAll() } }

        // single() also checks that the right password yields exactly one user. That user only
        // takes effect once it is passed to setLoginUser.
        val user = login("echo-pass").single()
        extension.setLoginUser(user)
        assertEquals("listener", extension.getCurrentUser()?.name)

        val shelves = extension.loadSearchFeed("moon").loadAll().map { it as Shelf.Lists.Items }
        assertEquals(listOf("专辑", "艺术家", "播放列表", "曲目"), shelves.map { it.title })
        val artist = Artist("Delta Moon", "Delta Moon")
        val album = Album("al3", "Moonlit Harbor", artists = listOf(artist))
        // The track's album uses its title as both id and title. The album and track artists use
        // the name as their id, unlike the artist shelf's "ar3". Equality therefore depends on
        // these exact ids.
        val track = Track("tr3-0", "Moonwalk", artists = listOf(artist), album = Album(album.title, album.title))
        assertEquals(
            listOf(listOf(album), listOf(Artist("ar3", "Delta Moon")), listOf(Playlist("pl11", "Moon Songs")), listOf(track)),
            shelves.map { it.list }
        )
    }
}
