/*
 * Checks WebDavExtension against the stub WebDAV site. login sends the root address with a user
 * and password and returns whatever onLogin gives. loggedIn builds the extension through created
 * and keeps the single user. Home tabs are the root folders, shelves list folder and file names,
 * and a stream must carry the credentials in its request.
 */
package dev.valvimex.echo.extensions.builtin.webdav

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.extensions.builtin.DriveTests.created
import dev.valvimex.echo.extensions.builtin.DriveTests.fetch
import dev.valvimex.echo.extensions.builtin.DriveTests.folder
import dev.valvimex.echo.extensions.builtin.DriveTests.isWav
import dev.valvimex.echo.extensions.builtin.DriveTests.shelves
import dev.valvimex.echo.extensions.builtin.DriveTests.titles
import dev.valvimex.echo.extensions.builtin.DriveTests.track
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import stubs.WebDavSite

@RunWith(RobolectricTestRunner::class)
class WebDavExtensionTest {
    private fun WebDavExtension.login(password: String = "echo-pass") = runBlocking {
        val address = StubServer.baseUrl(WebDavSite) + WebDavSite.ROOT
        onLogin("UserPass", mapOf("address" to address, "username" to "listener", "password" to password))
    }

    private fun loggedIn() = created(WebDavExtension()).apply { setLoginUser(login().single()) }

    @Test
    fun loginKeepsTheUserAndHomeHasATabPerRootFolder() = runBlocking {
        val webDav = loggedIn()
        assertEquals("listener", webDav.getCurrentUser()?.name)
        val home = webDav.loadHomeFeed()
        assertEquals(listOf("有声书", "音乐", "空文件夹"), home.tabs.map { it.title })
        // Folder names end in a slash, which sets them apart from files.
        assertEquals(listOf("清晨.flac", "夜曲.ogg", "现场/"), home.shelves("音乐").titles())
    }

    @Test
    fun foldersShowOnlyFoldersAndMediaFiles() = runBlocking {
        val books = loggedIn().loadHomeFeed().shelves("有声书")
        assertEquals(listOf("星河剑主/", "三国群英传/"), books.titles())
        // The 120 chapters are expected in numeric order, so 第2回 comes before 第10回.
        assertEquals((1..120).map { "第${it}回.m4a" }, books.folder("三国群英传").shelves().titles())
    }

    @Test
    fun aFilesStreamCarriesItsBasicAuthHeader() = runBlocking {
        val webDav = loggedIn()
        val track = webDav.loadHomeFeed().shelves("音乐").folder("现场").shelves().track("演唱会.mp4")
        val media = webDav.loadStreamableMedia(track.streamables.single(), false) as Streamable.Media.Server
        val (status, bytes) = fetch(media.sources.single())
        assertTrue(status == 200 && isWav(bytes))
        // Fetching the same address without the source's headers gets 401. This shows the
        // authorization travels in the request headers, not in the URL.
        val request = (media.sources.single() as Streamable.Source.Http).request
        assertEquals(401, fetch(NetworkRequest(request.url)).first)
    }

    @Test
    fun aRefusedLoginOrNoUserNeedsALogin() {
        val webDav = created(WebDavExtension())
        // A wrong password is refused with LoginRequired. With no user set, the home feed also
        // needs a login.
        assertThrows(ClientException.LoginRequired::class.java) { webDav.login(password = "wrong") }
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { webDav.loadHomeFeed() } }
    }
}
