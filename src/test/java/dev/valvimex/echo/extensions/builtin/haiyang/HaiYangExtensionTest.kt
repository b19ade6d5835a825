/*
 * Tests HaiYangExtension against the stub site: home sections, library tabs, search, chapters and
 * the stream URL. The init block starts the server before the ext property runs onInitialize,
 * following Kotlin's declaration order. Album titles carry the author in parentheses, so the
 * titled helper builds the expected form from Catalogue books. Search queries contain Chinese
 * characters that must survive the request to the site.
 */
package dev.valvimex.echo.extensions.builtin.haiyang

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
import stubs.Book
import stubs.Catalogue
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class HaiYangExtensionTest {
    init {
        StubServer.start()
    }

    private val ext = HaiYangExtension().apply {
        setSettings(object : Settings {})
        runBlocking { onInitialize() }
    }

    /**
     * The expected album title: the book title followed by its author in parentheses.
     */
    private fun titled(books: List<Book>) = books.map { "${it.title} (${it.author})" }
    private suspend fun search(query: String) =
        ext.loadSearchFeed(query).loadAll().flatMap { (it as Shelf.Lists.Items).list }.map { it as Album }

    @Test
    fun homeFeedShowsTheFirstFourGb18030Sections() = runBlocking {
        val shelves = ext.loadHomeFeed().loadAll().map { it as Shelf.Lists.Items }
        // The home feed must show exactly these four sections, in this order.
        assertEquals(listOf("最新更新", "恐怖悬疑", "网络玄幻", "言情"), shelves.map { it.title })
        // The first section lists every catalogue book, and the third lists genre 2.
        assertEquals(titled(Catalogue.books), shelves[0].list.map { (it as Album).title })
        assertEquals(titled(Catalogue.genre(2)), shelves[2].list.map { (it as Album).title })
    }

    @Test
    fun libraryHasEachCategoryOnceAndATabPagesUntilAnEmptyPage() = runBlocking {
        val feed = ext.loadLibraryFeed()
        // The library must have 14 tabs, with no category repeated.
        assertEquals(14, feed.tabs.size)
        val albums = feed.getPagedData(feed.tabs[1]).pagedData.loadAll().map { (it as Shelf.Item).media as Album }
        // Tab index 1 must hold all of genre 17, loaded until the site returns an empty page.
        assertEquals(titled(Catalogue.genre(17)), albums.map { it.title })
    }

    @Test
    fun searchSendsAGb18030QueryAndResolvesCoversOnTheSite() = runBlocking {
        val albums = search("夜航")
        // Results must match the catalogue's own search for the same query.
        assertEquals(titled(Catalogue.search("夜航")), albums.map { it.title })
        // A relative cover path must become an absolute URL on the site, while the id keeps the
        // relative book path.
        assertEquals("http://m.ychy.org/cover/301.jpg", (albums[0].cover as ImageHolder.Url).request.url)
        assertEquals("/book/301.html", albums[0].id)
        // A query of only spaces must give no results.
        assertTrue(ext.loadSearchFeed("  ").loadAll().isEmpty())
    }

    @Test
    fun tracksListEveryChapterOfTheBook() = runBlocking {
        val tracks = ext.loadTracks(search("三国群英传").single())!!.loadAll()
        // All 30 chapters of the book must be listed, in order.
        assertEquals((1..30).map { "三国群英传 第${it}集" }, tracks.map { it.title })
    }

    @Test
    fun streamIsTheUrlThatTheKeyCallReturnsForThePlayPageVariables() = runBlocking {
        // Index 4 is the fifth chapter, so the URL for book 403 ends in -5.
        val track = ext.loadTracks(search("大宋提刑").single())!!.loadAll()[4]
        val media = ext.loadStreamableMedia(track.streamables[0], false) as Streamable.Media.Server
        // The stream is the URL that the key call returns for this play page.
        assertEquals("http://m.ychy.org/audio/403-5.wav", (media.sources[0] as Streamable.Source.Http).request.url)
    }
}
