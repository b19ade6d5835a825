/*
 * Tests AlistExtension against the stub Alist server. Every test logs in through onLogin's
 * user-and-password form with the stub's base address, then sets the single returned user. The
 * home feed has one tab per root folder. Tests walk folders and search results through the
 * DriveTests helpers, fetch a file's stream, and check that a missing or refused login raises
 * LoginRequired.
 */
package dev.valvimex.echo.extensions.builtin.alist

import dev.valvimex.echo.common.helpers.ClientException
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
import stubs.AlistSite
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class AlistExtensionTest {
    /**
     * The password is a parameter so the refusal case can log in with a wrong one. onLogin is
     * expected to return a user even then, since the refusal only shows up on a later call.
     */
    private fun loggedIn(password: String = "echo-pass") = created(AlistExtension()).apply {
        val users = runBlocking {
            onLogin("UserPass", mapOf("address" to StubServer.baseUrl(AlistSite), "username" to "listener", "password" to password))
        }
        // single() fails unless onLogin returned exactly one user.
        setLoginUser(users.single())
    }

    @Test
    fun loginKeepsTheUserAndHomeHasATabPerRootFolder() = runBlocking {
        val alist = loggedIn()
        assertEquals("listener", alist.getCurrentUser()?.name)
        val home = alist.loadHomeFeed()
        // One tab per root folder, titled without the slash that DriveTests.titles adds to folder
        // shelves.
        assertEquals(listOf("有声书", "音乐", "空文件夹"), home.tabs.map { it.title })
        // A named tab lists that folder's files and subfolders, as in the music folder here.
        assertEquals(listOf("清晨.flac", "夜曲.ogg", "现场/"), home.shelves("音乐").titles())
        // With no tab title, shelves() reads the feed itself, which lists the root folders.
        assertEquals(listOf("有声书/", "音乐/", "空文件夹/"), home.shelves().titles())
    }

    @Test
    fun foldersAreBrowsedPageAfterPageWithMediaOnly() = runBlocking {
        val books = loggedIn().loadHomeFeed().shelves("有声书")
        // All 120 chapters must arrive in order across the folder's pages.
        val chapters = books.folder("三国群英传").shelves().titles()
        assertEquals((1..120).map { "第${it}回.m4a" }, chapters)
    }

    @Test
    fun searchFindsTheServersFilesAndFolders() = runBlocking {
        val alist = loggedIn()
        // The 120 matches are counted over every search page.
        assertEquals(120, alist.loadSearchFeed("回").shelves().size)
        val found = alist.loadSearchFeed("星河").shelves()
        // A folder found by search can be opened and browsed like one from home.
        assertEquals(listOf("第1集.mp3", "第2集.mp3", "第3集.mp3"), found.folder("星河剑主").shelves().titles())
    }

    @Test
    fun aFilesStreamIsItsRawUrl() = runBlocking {
        val alist = loggedIn()
        val track = alist.loadHomeFeed().shelves("音乐").track("清晨.flac")
        val media = alist.loadStreamableMedia(track.streamables.single(), false) as Streamable.Media.Server
        // The stream is the file's raw URL, fetched with the source's own headers; the body must
        // start as a WAV file.
        val (status, bytes) = fetch(media.sources.single())
        assertTrue(status == 200 && isWav(bytes))
    }

    @Test
    fun loggedOutOrRefusedCallsNeedALogin() {
        val loggedOut = created(AlistExtension())
        // A fresh extension with no user must refuse the home feed with LoginRequired.
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { loggedOut.loadHomeFeed() } }
        val refused = loggedIn(password = "wrong")
        // With a wrong password, search must throw LoginRequired.
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { refused.loadSearchFeed("回") } }
    }
}
