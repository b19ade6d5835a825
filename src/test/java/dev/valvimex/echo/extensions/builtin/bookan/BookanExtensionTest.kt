/*
 * Tests BookanExtension against the stub site: the home category, library tabs, search, chapter
 * paging and the stream URL. The init block starts the server before the ext property runs
 * onInitialize, following Kotlin's declaration order. Expected titles come from Catalogue. Note
 * that loadTracks here returns a feed directly, with no null check.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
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
class BookanExtensionTest {
    init {
        StubServer.start()
    }

    private val ext = BookanExtension().apply {
        setSettings(object : Settings {})
        runBlocking { onInitialize() }
    }

    private suspend fun search(query: String) =
        ext.loadSearchFeed(query).loadAll().flatMap { (it as Shelf.Lists.Items).list }.map { it as Album }

    @Test
    fun homeFeedPagesThroughItsCategory() = runBlocking {
        // The home feed is catalogue genre 1305 as flat items, loaded across all pages.
        val albums = ext.loadHomeFeed().loadAll().map { (it as Shelf.Item).media as Album }
        assertEquals(Catalogue.genre(1305).map { it.title }, albums.map { it.title })
    }

    @Test
    fun libraryTabPagesUntilAnEmptyPage() = runBlocking {
        val feed = ext.loadLibraryFeed()
        // 11 library tabs; tab index 1 must hold every book of genre 1304 across its pages.
        assertEquals(11, feed.tabs.size)
        val albums = feed.getPagedData(feed.tabs[1]).pagedData.loadAll().map { (it as Shelf.Item).media as Album }
        assertEquals(Catalogue.genre(1304).map { it.title }, albums.map { it.title })
        // Album ids are the bare book id.
        assertEquals("101", albums[0].id)
    }

    @Test
    fun searchPagesThroughMatchesAndABlankQueryIsEmpty() = runBlocking {
        // All three matching books must be found across the search pages, in the order the site
        // lists them.
        assertEquals(listOf("九天玄鼎", "青锋录", "三国群英传"), search("晨曦").map { it.title })
        // An empty query must give no results.
        assertTrue(ext.loadSearchFeed("").loadAll().isEmpty())
    }

    @Test
    fun tracksPageThroughEveryChapter() = runBlocking {
        // All 18 chapters must be loaded across the directory's pages.
        val tracks = ext.loadTracks(search("江湖夜雨").single()).loadAll()
        assertEquals((1..18).map { "江湖夜雨 第${it}集" }, tracks.map { it.title })
    }

    @Test
    fun streamIsTheChapterFileItself() = runBlocking {
        // Index 5 is the sixth chapter, so the expected file for book 302 ends in -6.
        val track = ext.loadTracks(search("雾港谜案").single()).loadAll()[5]
        val media = ext.loadStreamableMedia(track.streamables[0], false) as Streamable.Media.Server
        assertEquals("https://img.anfensi.com/audio/302-6.wav", (media.sources[0] as Streamable.Source.Http).request.url)
    }
}
