/*
 * Checks YunTuExtension against the stub site's Catalogue, logging in as its first user. login
 * passes that user's name and password to onLogin and then sets the returned user, so every later
 * feed call runs signed in. firstAlbum takes the first item of the first page of the first library
 * tab. The tests cover the login rules, the token header, the home, library and search feeds, and
 * an album's chapters and streams.
 */
package dev.valvimex.echo.extensions.builtin.yuntu

import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.chapterTitles
import dev.valvimex.echo.extensions.builtin.started
import dev.valvimex.echo.extensions.builtin.titles
import dev.valvimex.echo.extensions.builtin.url
import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuConverter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Catalogue

@RunWith(RobolectricTestRunner::class)
class YunTuExtensionTest {
    private val extension by lazy { started(::YunTuExtension) }
    private val user = Catalogue.users[0]

    private fun login(password: String = user.password): User = runBlocking {
        // A refused login throws from onLogin, so the also step never runs and the user set before
        // stays in place.
        extension.onLogin("UserPass", mapOf("username" to user.name, "password" to password)).single()
    }.also { extension.setLoginUser(it) }

    private fun homeNeedsALogin() =
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { extension.loadHomeFeed() } }

    private suspend fun firstAlbum() = extension.loadLibraryFeed().let { it.getPagedData(it.tabs[0]) }
        .pagedData.loadPage(null).data[0].let { (it as Shelf.Item).media as Album }

    @Test
    fun loginKeepsTheUserAndWithoutOneTheHomeNeedsALogin() {
        homeNeedsALogin()
        assertThrows(ClientException.LoginRequired::class.java) { login("wrong") }
        homeNeedsALogin()
        login()
        assertEquals(user.name, runBlocking { extension.getCurrentUser() }?.name)
        // Setting null clears the user, and the home again needs a login.
        extension.setLoginUser(null)
        homeNeedsALogin()
    }

    @Test
    fun tokenHeaderIsWhatTheSiteAccepts() = runBlocking {
        val real = login()
        // A forged accessToken is not refused outright. The home feed comes back as a single
        // no_content shelf, while the real token gives the newest and hottest shelves.
        extension.setLoginUser(real.copy(extras = real.extras + ("accessToken" to "YunTu.forged")))
        assertEquals(listOf("no_content"), extension.loadHomeFeed().loadAll().map { (it as Shelf.Lists.Items).id })
        extension.setLoginUser(real)
        assertEquals(listOf("newest", "hottest"), extension.loadHomeFeed().loadAll().map { (it as Shelf.Lists.Items).id })
    }

    @Test
    fun homeFeedShowsTheNewestAndHottestBooks() = runBlocking {
        login()
        val expected = listOf(Catalogue.books.sortedByDescending { it.id }, Catalogue.books.sortedByDescending { it.chapters })
        assertEquals(expected.map { books -> books.map { it.title } }, extension.loadHomeFeed().loadAll().map { it.titles() })
    }

    @Test
    fun libraryClassTabLoadsItsGenreUntilAnEmptyPage() = runBlocking {
        login()
        val feed = extension.loadLibraryFeed()
        assertEquals(YunTuConverter.getHomeLibraryTypes().keys.toList(), feed.tabs.map { it.id })
        val paged = feed.getPagedData(feed.tabs[2]).pagedData
        // Page tokens are page numbers as strings. The first page points to "2", and page 2
        // returns no continuation, which ends loadAll.
        assertEquals("2", paged.loadPage(null).continuation)
        assertEquals(null, paged.loadPage("2").continuation)
        assertEquals(Catalogue.genre(2).map { it.title }, paged.loadAll().flatMap { it.titles() })
    }

    @Test
    fun searchFindsTheMatchingBooksAndABlankQueryNothing() = runBlocking {
        login()
        // A blank query gives no shelves at all, not an empty one.
        assertEquals(emptyList<Shelf>(), extension.loadSearchFeed("").loadAll())
        assertEquals(Catalogue.search("剑").map { it.title }, extension.loadSearchFeed("剑").loadAll().flatMap { it.titles() })
    }

    @Test
    fun albumTracksAreTheBooksChapters() = runBlocking {
        login()
        val album = firstAlbum()
        val tracks = extension.loadTracks(album)!!.loadAll()
        assertEquals(Catalogue.book(album.id.toInt())!!.chapterTitles(), tracks.map { it.title })
    }

    @Test
    fun trackStreamIsTheAudioUrlTheSiteReturns() = runBlocking {
        login()
        val album = firstAlbum()
        // Index 2 is the third chapter and the address ends in _3, so chapter numbers in the
        // address start at 1.
        val track = extension.loadTracks(album)!!.loadAll()[2]
        val media = extension.loadStreamableMedia(track.streamables.single(), false)
        assertEquals("https://api-micro.yuntuys.com/audio/${album.id}_3.wav", media.url())
    }
}
