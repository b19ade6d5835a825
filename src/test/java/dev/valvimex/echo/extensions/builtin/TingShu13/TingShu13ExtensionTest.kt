/*
 * Tests TingShu13Extension against the stub site: home shelves, library tabs, search, chapter
 * paging and stream resolution. The init block starts the server before the ext property is built,
 * because Kotlin runs init blocks and property initialisers in declaration order. That way
 * onInitialize already reaches the stub. Expected titles come from Catalogue. Covers and ids are
 * checked for how they map onto the site's host.
 */
package dev.valvimex.echo.extensions.builtin.TingShu13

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
class TingShu13ExtensionTest {
    init {
        StubServer.start()
    }

    private val ext = TingShu13Extension().apply {
        setSettings(object : Settings {})
        runBlocking { onInitialize() }
    }

    /**
     * Reads the URL of a cover, failing the test if the cover is not a URL holder.
     */
    private val Album.coverUrl get() = (cover as ImageHolder.Url).request.url
    /**
     * Flattens every search page into the albums of its item lists.
     */
    private suspend fun search(query: String) =
        ext.loadSearchFeed(query).loadAll().flatMap { (it as Shelf.Lists.Items).list }.map { it as Album }

    @Test
    fun homeFeedShowsBothTabsWithCoversOnTheSite() = runBlocking {
        val shelves = ext.loadHomeFeed().loadAll().map { it as Shelf.Lists.Items }
        assertEquals(listOf("热门连载", "经典完结"), shelves.map { it.title })
        // Books of even genre are expected on the first home shelf and odd genres on the second,
        // each in catalogue order.
        val (first, second) = Catalogue.books.partition { it.genre % 2 == 0 }
        assertEquals(listOf(first, second).map { books -> books.map { it.title } }, shelves.map { s -> s.list.map { (it as Album).title } })
        // A cover path from the page must come back as an absolute URL on the site.
        assertEquals("https://m.ting13.cc/cover/101.jpg", (shelves[0].list[0] as Album).coverUrl)
    }

    @Test
    fun libraryTabPagesUntilAnEmptyPageAndReadsPlainSrcCovers() = runBlocking {
        val feed = ext.loadLibraryFeed()
        // The library must expose 15 tabs.
        assertEquals(15, feed.tabs.size)
        val albums = feed.getPagedData(feed.tabs[2]).pagedData.loadAll().map { (it as Shelf.Item).media as Album }
        assertEquals(Catalogue.genre(2).map { it.title }, albums.map { it.title })
        // Album ids keep the site-relative book path rather than a full URL.
        assertEquals("/book/301.html", albums[0].id)
        assertEquals("https://m.ting13.cc/cover/301.jpg", albums[0].coverUrl)
    }

    @Test
    fun searchPagesThroughMatchesAndABlankQueryIsEmpty() = runBlocking {
        // All three matching albums must come back across the search pages, in the order the site
        // lists them.
        assertEquals(listOf("午夜档案", "第七个证人", "大宋提刑"), search("夜航").map { it.title })
        assertEquals("https://m.ting13.cc/cover/301.jpg", search("午夜").single().coverUrl)
        // A blank query must give an empty result.
        assertTrue(ext.loadSearchFeed(" ").loadAll().isEmpty())
    }

    @Test
    fun tracksPageThroughEveryChapter() = runBlocking {
        val tracks = ext.loadTracks(search("星河剑主").single())!!.loadAll()
        assertEquals((1..25).map { "星河剑主 第${it}集" }, tracks.map { it.title })
        // The last of 25 chapters has a play-page id for book 101, chapter 25; loadStreamableMedia
        // later resolves ids of this form.
        assertEquals("https://m.ting13.cc/play/101-25.html", tracks.last().streamables[0].id)
    }

    @Test
    fun streamIsTheUrlThatThePlayCallReturns() = runBlocking {
        val track = ext.loadTracks(search("九天玄鼎").single())!!.loadAll()[2]
        val media = ext.loadStreamableMedia(track.streamables[0], false) as Streamable.Media.Server
        assertEquals("https://m.ting13.cc/audio/102-3.wav", (media.sources[0] as Streamable.Source.Http).request.url)
    }
}
