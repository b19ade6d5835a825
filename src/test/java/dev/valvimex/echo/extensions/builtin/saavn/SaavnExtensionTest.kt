/*
 * Checks SaavnExtension against the stub server's Music catalogue. Before each test the server
 * starts and a fresh extension is built and initialized. The search test walks every tab's paged
 * data, feeding each page's continuation into the next load. The home test compares the single
 * shelf with the most followed artists.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Music
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class SaavnExtensionTest {
    private lateinit var extension: SaavnExtension

    @Before
    fun create() = runBlocking {
        StubServer.start()
        extension = SaavnExtension().apply { setSettings(object : Settings {}); onInitialize() }
    }

    @Test
    fun eachSearchTabPagesThroughItsMatchesTwentyAtATime() = runBlocking {
        val feed = extension.loadSearchFeed("e")
        val expected = listOf(Music.tracks to Track::class, Music.albums to Album::class,
            Music.artists to Artist::class, Music.playlists to Playlist::class)
        assertEquals(listOf("Songs", "Albums", "Artists", "Playlists"), feed.tabs.map { it.title })
        // Tabs are paired with the expected lists by position, so Songs goes with tracks, Albums
        // with albums, and so on.
        for ((tab, kind) in feed.tabs.zip(expected)) {
            val paged = feed.getPagedData(tab).pagedData
            val items = mutableListOf<EchoMediaItem>()
            // Every page's continuation is recorded, the final null included, so the list size is
            // the page count. lastOrNull gives null for the first load.
            val tokens = mutableListOf<String?>()
            do {
                val page = paged.loadPage(tokens.lastOrNull())
                items += (page.data.single() as Shelf.Lists<*>).list.map { it as EchoMediaItem }
                tokens += page.continuation
            } while (page.continuation != null)
            val found = Music.search(kind.first, "e")
            assertEquals(found.map { it.id }, items.map { it.id })
            assertEquals(List(items.size) { kind.second }, items.map { it::class })
            // Pages hold twenty items, so the page count is the ceiling of matches over 20: 45
            // matches give (45 + 19) / 20 = 3 pages.
            assertEquals((found.size + 19) / 20, tokens.size)
        }
    }

    @Test
    fun homeFeedListsTopArtistsMostFollowedFirst() = runBlocking {
        val shelf = extension.loadHomeFeed().loadAll().single() as Shelf.Lists.Items
        val expected = Music.artists.sortedByDescending { it.followers }.take(10)
        assertEquals(expected.map { it.id }, shelf.list.map { it.id })
    }
}
