/*
 * Holds the test suite shared by extensions that scrape a music site, plus helpers that flatten
 * shelves and media items into title lists. Subclasses supply create() and the library categories.
 * They may override what the home feed, a genre tab or a search is expected to show. By default
 * every expectation is derived from the stub Catalogue. Each test instance builds its extension
 * lazily through started.
 */
package dev.valvimex.echo.extensions.builtin

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Settings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Book
import stubs.Catalogue
import stubs.StubServer

/** An extension as the app creates it: no-argument constructor, settings, then onInitialize. */
fun <E : ExtensionClient> started(create: () -> E): E {
    // The stub server is started first, so any request made during construction or onInitialize
    // finds it running.
    StubServer.start()
    return create().apply { setSettings(object : Settings {}); runBlocking { onInitialize() } }
}

/**
 * An item gives one title and an item list gives one title per entry; any other shelf kind fails
 * the test with the offending shelf in the message.
 */
fun Shelf.titles(): List<String> = when (this) {
    is Shelf.Item -> listOf(media.title())
    is Shelf.Lists.Items -> list.map { it.title() }
    else -> error("unexpected shelf $this")
}

fun EchoMediaItem.title() = when (this) {
    is Album -> title
    is Track -> title
    else -> error("unexpected item $this")
}

/**
 * Expects a server media whose only source is HTTP; any other shape throws a cast or single()
 * error.
 */
fun Streamable.Media.url() = ((this as Streamable.Media.Server).sources.single() as Streamable.Source.Http).request.url

/**
 * Chapters run from 1 to chapters inclusive; a book with 3 chapters gives the titles of chapters
 * 1, 2 and 3.
 */
fun Book.chapterTitles() = (1..chapters).map { chapterTitle(it) }

/**
 * The jobs of the extensions that scrape a music site (AiTing, AiTingYS, WuYou, WuYouYS, WuMing, ShiDai), run
 * against its stub at [site]. A library tab shows [tabBooks] of its genre; search finds [found].
 */
@RunWith(RobolectricTestRunner::class)
abstract class SiteExtensionTest<E>(private val site: String, private val categories: Map<String, String>)
        where E : ExtensionClient, E : HomeFeedClient, E : LibraryFeedClient, E : SearchFeedClient, E : AlbumClient, E : TrackClient {
    abstract fun create(): E
    /**
     * Lazy, so the subclass's create() runs on first use, after the subclass is fully constructed.
     */
    val extension by lazy { started(::create) }

    /** Home: the singers (narrators), the playlists (books) and the newest songs (each book's last chapter). */
    open fun home() = listOf(
        Catalogue.books.map { it.narrator }.distinct(),
        Catalogue.books.map { it.title },
        Catalogue.books.map { it.chapterTitle(it.chapters) },
    )

    /**
     * The books a library tab of the given genre should list, in catalogue order.
     */
    open fun tabBooks(genre: Int) = Catalogue.genre(genre)

    /**
     * Every chapter title of every matching book, book by book, is what a search should list.
     */
    open fun found(query: String) = Catalogue.search(query).flatMap { it.chapterTitles() }

    /**
     * Takes the first shelf on the first page of the first library tab; the album tests need that
     * shelf to be an item holding an album.
     */
    private suspend fun firstAlbum() = extension.loadLibraryFeed().let { it.getPagedData(it.tabs[0]) }
        .pagedData.loadPage(null).data[0].let { (it as Shelf.Item).media as Album }

    @Test
    fun homeFeedShowsTheSitesLists() = runBlocking {
        // Each home shelf becomes its list of titles, so the feed must hold the expected lists in
        // the same order.
        assertEquals(home(), extension.loadHomeFeed().loadAll().map { it.titles() })
    }

    @Test
    fun libraryTabLoadsItsCategoryPageByPageUntilAnEmptyPage() = runBlocking {
        val feed = extension.loadLibraryFeed()
        // Tab ids must be the category keys in the map's iteration order.
        assertEquals(categories.keys.toList(), feed.tabs.map { it.id })
        val paged = feed.getPagedData(feed.tabs[2]).pagedData
        // Tab index 2 must page as 2 then 1: the first page uses a null key and the second uses
        // key "2". Key "3" must give an empty page with no next key, which is what ends loadAll.
        assertEquals(listOf(2, 1), listOf(null, "2").map { paged.loadPage(it).data.size })
        assertEquals(Page(emptyList<Shelf>(), null), paged.loadPage("3"))
        assertEquals(tabBooks(2).map { it.title }, paged.loadAll().flatMap { it.titles() })
    }

    @Test
    fun searchPagesThroughWhatMatchesAndABlankQueryFindsNothing() = runBlocking {
        // A blank query must give no shelves at all.
        assertEquals(emptyList<Shelf>(), extension.loadSearchFeed(" ").loadAll())
        assertEquals(found("剑"), extension.loadSearchFeed("剑").loadAll().flatMap { it.titles() })
    }

    @Test
    fun albumTracksAreTheBooksChapters() = runBlocking {
        val album = firstAlbum()
        val tracks = extension.loadTracks(album)!!.loadAll()
        // The album's tracks must be its book's chapters, in order.
        assertEquals(Catalogue.books.first { it.title == album.title }.chapterTitles(), tracks.map { it.title })
    }

    @Test
    fun trackStreamIsTheAudioUrlTheSiteReturns() = runBlocking {
        val album = firstAlbum()
        val book = Catalogue.books.first { it.title == album.title }
        // Index 2 is the third chapter, hence the _3 suffix in the expected audio URL.
        val track = extension.loadTracks(album)!!.loadAll()[2]
        val media = extension.loadStreamableMedia(track.streamables.single(), false)
        assertEquals("$site/audio/${book.id}_3.wav", media.url())
    }
}
