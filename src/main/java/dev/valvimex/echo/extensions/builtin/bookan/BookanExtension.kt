/*
 * Presents a Bookan audio catalogue as albums and tracks. The home feed pages through one fixed
 * category, turning each result into an album shelf through BookanConverter. The library shows one
 * tab per library type and leaves tab contents to BookanLibraryTabLoader. Search and track listing
 * hand paging to separate loaders that receive this instance. A track keeps its item link as the
 * streamable id, and that link is later turned straight into server media.
 */
package dev.valvimex.echo.extensions.builtin.bookan

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Streamable.Media.Companion.toServerMedia
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.bookan.model.BookanConverter
import dev.valvimex.echo.extensions.builtin.bookan.model.ListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class BookanExtension : ExtensionClient,
    HomeFeedClient,
    AlbumClient,
    TrackClient,
    SearchFeedClient,
    LibraryFeedClient {

    /**
     * Assigned only in setSettings, and reading it before that call throws.
     */
    private lateinit var setting: Settings

    /**
     * Created on first access, so no BookanApi exists until a feed or loader first uses it.
     */
    val api by lazy { BookanApi() }

    // Helper to convert ListData to a Shelf.Item
    private fun createTrackFromList(item: ListData): Shelf {
        // The item link serves as both the track id and its single streamable id, so
        // loadStreamableMedia can play it without another lookup.
        return Shelf.Item(Track(
            id = item.link,
            title = item.title,
            cover = item.imageUrl.toImageHolder(),
            streamables = listOf(Streamable.server(id = item.link, quality = 0, title = "博看")),
        ))
    }

    override suspend fun onExtensionSelected() {}
    override suspend fun getSettingItems(): List<Setting> = emptyList()
    override fun setSettings(settings: Settings) { setting = settings }
    override suspend fun onInitialize() {}

    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null


    override suspend fun loadHomeFeed(): Feed<Shelf> {
        return Feed(emptyList()) {
            PagedData.Continuous<Shelf> { token ->
                withContext(Dispatchers.IO) {
                    // A null or non-numeric token means page 1. For example, token "3" loads page
                    // 3 and, if that page has items, yields "4" as the next token.
                    val page = token?.toIntOrNull() ?: 1
                    // The home feed always lists category "1305"
                    val dataList = api.crawlRadioListsDataByCategory("1305", page)
                    val items = dataList.map { BookanConverter.toAlbum(it).toShelf() }
                    // An empty page returns a null next token, which ends the paging.
                    Page(items, if (dataList.isNotEmpty()) (page + 1).toString() else null)
                }
            }.toFeedData()
        }
    }

    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        val libraryTypes = BookanConverter.libraryTypes
        // Each map key becomes a tab id and each value its title, in the map's iteration order.
        val tabs = libraryTypes.map { (key, value) ->
            Tab(id = key, title = value)
        }.toMutableList()

        return Feed(tabs, BookanLibraryTabLoader(libraryTypes, this))
    }

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // Blank or whitespace-only queries return an empty feed without creating a page loader.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        return coroutineScope {
            PagedData.Continuous(BookanSearchPageLoader(this@BookanExtension, query)).toFeed()
        }
    }

    override suspend fun loadAlbum(album: Album): Album = album

    override suspend fun loadTracks(album: Album): Feed<Track> {
        // Every call suspends for one second before the track feed is built.
        delay(1000L)
        return Feed(emptyList()) {
            PagedData.Continuous(BookanTrackPageLoader(this@BookanExtension, album)).toFeedData()
        }
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

    /**
     * Returned unchanged, since the streamable was already attached when the track was created.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        // The id here is the item link set in createTrackFromList, used directly as the media
        // source.
        return streamable.id.toServerMedia()
    }

    companion object {
        val metadata = Metadata(
            "BookanExtension",
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "BookanExtension",
            "博看有声",
            "1.0.0",
            "博看有声",
            "Rhythm",
            icon = "https://img.anfensi.com/upload/2019-12/201912251129133103.png".toImageHolder()
        )
    }
}
