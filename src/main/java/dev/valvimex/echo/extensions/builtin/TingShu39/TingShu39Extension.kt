/*
 * Serves a built-in audio-book extension's home, library, search and album-track feeds, and turns
 * stream ids into playable audio URLs. The home feed is built at once from a single crawl result,
 * which is split into at most two grid shelves. Tracks, search and library tabs are handed to
 * separate loader classes that receive this instance or its category list. Album and track lookups
 * return their input unchanged, and the feed lookups for an album or track return null. Settings
 * are stored when the host passes them in, but nothing else in this class reads them.
 */
package dev.valvimex.echo.extensions.builtin.TingShu39

import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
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
import dev.valvimex.echo.extensions.builtin.TingShu39.model.TingShu39Converter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class TingShu39Extension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, SearchFeedClient, LibraryFeedClient {
    
    /**
     * Holds the Settings passed to setSettings; it stays null until that call happens.
     */
    private var setting: Settings? = null

    /**
     * TingShu39Api is constructed only on first access and then reused by every later access
     * through this property.
     */
    val api by lazy { TingShu39Api() }

    override suspend fun getSettingItems(): List<Setting> = emptyList()

    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

    /**
     * Returns the album exactly as given, with no remote lookup.
     */
    override suspend fun loadAlbum(album: Album): Album = album

    override suspend fun loadHomeFeed(): Feed<Shelf> {
        try {
            val shelves = mutableListOf<Shelf>()

            // Fetch Ting39 Quanben Data
            try {
                // The result is read as a map keyed by category name; a missing key yields null,
                // which the isNullOrEmpty check treats the same as an empty list.
                val quanbenData = api.crawlTing39QuanbenData()
                
                // First Category
                val firstCategory = quanbenData["first_category"]
                if (!firstCategory.isNullOrEmpty()) {
                    // At most 20 entries are converted, and an entry whose conversion throws is
                    // dropped instead of failing the shelf. So 20 raw items may give a shorter
                    // shelf, and if none convert, the shelf is skipped.
                    val items = firstCategory.take(20).mapNotNull { item ->
                        try {
                            TingShu39Converter.toAlbum(item)
                        } catch (e: Exception) { null }
                    }
                    if (items.isNotEmpty()) {
                        shelves.add(
                            Shelf.Lists.Items(
                                id = "ting39_first_category",
                                title = "热门连载",
                                list = items,
                                type = Shelf.Lists.Type.Grid
                            )
                        )
                    }
                }

                // Second Category
                val secondCategory = quanbenData["second_category"]
                if (!secondCategory.isNullOrEmpty()) {
                    val items = secondCategory.take(20).mapNotNull { item ->
                        try {
                            TingShu39Converter.toAlbum(item)
                        } catch (e: Exception) { null }
                    }
                    if (items.isNotEmpty()) {
                        shelves.add(
                            Shelf.Lists.Items(
                                id = "ting39_second_category",
                                title = "经典完结",
                                list = items,
                                type = Shelf.Lists.Type.Grid
                            )
                        )
                    }
                }

            } catch (e: Exception) {
                 // Rethrowing hands the failure to the outer catch, which turns it into a single
                 // error shelf. The "no data" shelf below is reached only when the crawl succeeded
                 // but neither category produced a convertible item.
                 println("DEBUG: Error loading ting39 quanben data: ${e.message}")
                 throw e
            }

            if (shelves.isNotEmpty()) {
                println("DEBUG: Returning feed with ${shelves.size} shelves")
                return shelves.toFeed()
            }

            println("DEBUG: No shelves created, returning empty shelf")
            val emptyShelf = Shelf.Lists.Items(
                id = "no_content",
                title = "暂无数据",
                list = emptyList()
            )
            return listOf(emptyShelf).toFeed()

        } catch (e: Exception) {
             println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
             e.printStackTrace()
             // The title carries only the exception's simple class name, for example "Error:
             // IOException", so the caller gets a one-shelf feed instead of an exception.
             val errorShelf = Shelf.Lists.Items(
                 id = "debug_error",
                 title = "Error: ${e.javaClass.simpleName}",
                 list = emptyList()
             )
             return listOf(errorShelf).toFeed()
        }
    }

    /**
     * Returns the track unchanged; audio URLs are resolved only in loadStreamableMedia.
     */
    override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

    override suspend fun loadTracks(album: Album): Feed<Track>? {
        // Waits one second before building the feed. If constructing the loader or the feed throws
        // on the IO dispatcher, null is returned instead of an error.
        delay(1000)
        return withContext(Dispatchers.IO) {
            try {
                PagedData.Continuous(
                    TingShu39TrackPageLoader(this@TingShu39Extension, album)
                ).toFeed()
            } catch (e: Exception) {
                null
            }
        }
    }

    override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
        println(streamable.id)
        // The streamable id is passed straight to the api as the key for the audio URL. The
        // returned string is wrapped as server media with no further checks.
        val audioUrl = api.getTing39AudioUrl(streamable.id)
        
        // Return direct URL as server media
        return audioUrl.toServerMedia()
    }


    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // A blank query, such as whitespace only, returns an empty feed at once, without creating
        // a search loader.
        if (query.isBlank()) return emptyList<Shelf>().toFeed()
        
        return coroutineScope {
            PagedData.Continuous(
                TingShu39SearchPageLoader(this@TingShu39Extension, query)
            ).toFeed()
        }
    }


    override suspend fun onInitialize() {
    }

    override suspend fun onExtensionSelected() {
    }

    override fun setSettings(settings: Settings) {
        this.setting = settings
    }

    override suspend fun loadFeed(track: Track): Feed<Shelf>? {
        return null
    }
    
    override suspend fun loadLibraryFeed(): Feed<Shelf> {
        val categories = TingShu39Converter.getLibraryTypes()
        // Each category pair becomes a tab, using its first value as the tab id and its second as
        // the title. The same category list is also passed to the tab loader along with this
        // instance.
        val tabs = categories.map { (id, name) -> Tab(id, name) }.toMutableList()
        
        return Feed(tabs, TingShu39LibraryTabLoader(categories, this))
    }

    companion object {
        /**
         * Describes this class as a built-in extension of music type; className and id both equal
         * the class name.
         */
        val metadata: Metadata = Metadata(
            className = "TingShu39Extension",
            path = "",
            importType = ImportType.BuiltIn,
            type = ExtensionType.MUSIC,
            id = "TingShu39Extension",
            name = "有声小说",
            version = "1.0.0",
            description = "有声小说",
            author = "Example Author",
            icon = "https://www.ting39.com/favicon.ico".toImageHolder(),
        )
    }
}
