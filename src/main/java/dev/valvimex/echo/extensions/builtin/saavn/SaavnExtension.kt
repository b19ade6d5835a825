/*
 * Provides a Saavn home feed and a tabbed search feed. The home feed is a single page holding one
 * shelf of top artists, highest follower count first. Search offers four tabs whose pages are
 * handed to search helpers by tab id. The API client and the converter are created lazily through
 * SaavnLazyInitializer on first access.
 */
package dev.valvimex.echo.extensions.builtin.saavn

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.saavn.saavn.SaavnApi

class SaavnExtension : ExtensionClient, HomeFeedClient, SearchFeedClient {

    companion object {
        val metadata = Metadata(
            SaavnExtension::class.java.simpleName,
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "Saavn",
            "Saavn",
            "1.0.0",
            "Saavn音乐扩展插件",
            "Extension Author",
            null,
            "https://saavn.dev/favicon.ico".toImageHolder()
        )

        /**
         * SaavnLazyInitializer calls this for id 0, and createConverter for any other id.
         */
        fun createQueries(extension: SaavnExtension) = SaavnApi()

        fun createConverter(extension: SaavnExtension) = SaavnConverter()
    }

    private var setting: Settings? = null

    @Suppress("UNCHECKED_CAST")
    val queries by lazy(SaavnLazyInitializer(this, 0) as () -> SaavnApi)

    @Suppress("UNCHECKED_CAST")
    val converter by lazy(SaavnLazyInitializer(this, 1) as () -> SaavnConverter)

    override suspend fun onInitialize() {}

    override suspend fun getSettingItems(): List<Setting> = listOf()

    override fun setSettings(settings: Settings) {
        setting = settings
    }

    override suspend fun onExtensionSelected() {}

    override suspend fun loadHomeFeed(): Feed<Shelf> = PagedData.Single {
        // Sorting happens here with FollowerCountComparator, so the shelf order does not depend on
        // the order the API returns.
        val artists = queries.getTopArtists().data.sortedWith(FollowerCountComparator())
        listOf<Shelf>(Shelf.Lists.Items("top_artists", "Top Artists", artists.map { Artist(it.id, it.name) }))
    }.toFeed()

    override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
        // Tab ids are the lowercased labels, so "Albums" becomes "albums", which the when below
        // matches.
        val tabs = listOf("Songs", "Albums", "Artists", "Playlists").map { Tab(it.lowercase(), it) }
        return Feed(tabs) { tab ->
            PagedData.Continuous { page ->
                when (tab?.id) {
                    "albums" -> searchAlbumsTab(query, page)
                    "artists" -> searchArtistsTab(query, page)
                    "playlists" -> searchPlaylistsTab(query, page)
                    else -> searchSongsTab(query, page)
                }
            }.toFeedData()
        }
    }
}
