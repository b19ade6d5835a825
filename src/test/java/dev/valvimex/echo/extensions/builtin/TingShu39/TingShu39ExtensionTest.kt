/*
 * Tests TingShu39Extension against the stub site: home lists, library tabs, search, chapter paging
 * and stream resolution. The server starts in the init block before the ext property runs
 * onInitialize, since Kotlin runs these in declaration order. Titles are checked against
 * Catalogue. Streams are checked for the first two chapters of one book, which the stub's player
 * pages expose in two different forms.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.ImageHolder
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Catalogue
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TingShu39ExtensionTest {
    init {
        StubServer.start()
    }

    private val ext = TingShu39Extension().apply {
        setSettings(object : Settings {})
        runBlocking { onInitialize() }
    }

    /**
     * Flattens every search page into the albums of its item lists.
     */
    private suspend fun search(query: String) =
        ext.loadSearchFeed(query).loadAll().flatMap { (it as Shelf.Lists.Items).list }.map { it as Album }

    @Test
    fun homeFeedShowsBothLists() = runBlocking {
        val shelves = ext.loadHomeFeed().loadAll().map { it as Shelf.Lists.Items }
        assertEquals(listOf("热门连载", "经典完结"), shelves.map { it.title })
        // Books of even genre are expected on the first home shelf and odd genres on the second,
        // in catalogue order.
        val (first, second) = Catalogue.books.partition { it.genre % 2 == 0 }
        assertEquals(listOf(first, second).map { books -> books.map { it.title } }, shelves.map { s -> s.list.map { (it as Album).title } })
    }

    @Test
    fun libraryTabPagesUntilAnEmptyPage() = runBlocking {
        val feed = ext.loadLibraryFeed()
        assertEquals(15, feed.tabs.size)
        // Tab index 4 must list genre 4's books across all pages, and the first cover must be an
        // absolute URL on the site.
        val albums = feed.getPagedData(feed.tabs[4]).pagedData.loadAll().map { (it as Shelf.Item).media as Album }
        assertEquals(Catalogue.genre(4).map { it.title }, albums.map { it.title })
        assertEquals("https://www.ting39.com/cover/101.jpg", ((albums[0].cover) as ImageHolder.Url).request.url)
    }

    @Test
    fun searchPagesThroughMatchesAndABlankQueryIsEmpty() = runBlocking {
        // Search titles carry the narrator in parentheses, and both matches must appear in order.
        assertEquals(listOf("江湖夜雨 (楚歌)", "剑出昆仑 (楚歌)"), search("楚歌").map { it.title })
        // An empty query must give no results.
        assertTrue(ext.loadSearchFeed("").loadAll().isEmpty())
    }

    @Test
    fun tracksFollowTheDirectoryRedirectAndPage() = runBlocking {
        // All 11 chapters must be loaded, following the book page to its directory and through
        // every directory page.
        val tracks = ext.loadTracks(search("第七个证人").single())!!.loadAll()
        assertEquals((1..11).map { "第七个证人 第${it}集" }, tracks.map { it.title })
    }

    @Test
    fun streamIsTheAudioUrlOfThePlayerWhetherNamedOutrightOrThroughAVariable() = runBlocking {
        val tracks = ext.loadTracks(search("青锋录").single())!!.loadAll()
        // The first two chapters must both resolve to their audio file: one player page names the
        // URL directly and the other through a variable.
        val urls = tracks.take(2).map {
            val media = ext.loadStreamableMedia(it.streamables[0], false) as Streamable.Media.Server
            (media.sources[0] as Streamable.Source.Http).request.url
        }
        // Both URLs come from book 202, chapters 1 and 2.
        assertEquals(listOf(1, 2).map { "https://www.ting39.com/audio/202-$it.wav" }, urls)
    }
}
