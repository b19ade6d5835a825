/*
 * Implements a music source extension that hands crawling to AiTingApi and model mapping to
 * AiTingConverter. The home feed builds up to three shelves from one crawl. The library feed makes
 * one tab per category and pages through it with loadCategoryPage. An album's tracks come from
 * crawling its id as a playlist link. Each track's id and streamable id is that same link, which
 * loadStreamableMedia later passes to api.getStream. Settings are stored but never read here, and
 * album, track and per-item feed loads return their input unchanged or null.
 */
package dev.valvimex.echo.extensions.builtin.aiting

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
import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter
import dev.valvimex.echo.extensions.builtin.aiting.model.ListData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AiTingExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient,
	SearchFeedClient, LibraryFeedClient {

	private var setting: Settings? = null
	/**
	 * Built on first use and shared with loadCategoryPage, which reads it through the extension
	 * passed to it.
	 */
	val api by lazy { AiTingApi() }

	override suspend fun getSettingItems(): List<Setting> = emptyList()
	override suspend fun onExtensionSelected() {}
	override suspend fun onInitialize() {}

	override fun setSettings(settings: Settings) {
		setting = settings
	}

	override suspend fun loadFeed(album: Album): Feed<Shelf>? = null
	override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

	override suspend fun loadAlbum(album: Album): Album = album

	override suspend fun loadLibraryFeed(): Feed<Shelf> {
		val categories = AiTingConverter.getLibraryTypes()
		// Each entry of the category map becomes one tab, and loadCategoryPage crawls the category
		// named by that tab's id.
		val tabs = categories.map { (key, value) -> Tab(key, value) }.toMutableList()
		return Feed(tabs) { tab ->
			PagedData.Continuous<Shelf> { continuation ->
				withContext(Dispatchers.IO) {
					// The continuation is a page number as a string, null on the first call.
					loadCategoryPage(continuation, tab, categories, this@AiTingExtension)
				}
			}.toFeedData()
		}
	}

	override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
		// The id is the item link that loadTracks and createTrackFromList store as the streamable
		// id.
		val mediaUrl = api.getStream(streamable.id)
		return mediaUrl.toServerMedia()
	}

	override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

	override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
		// Waits one second before each album crawl, and the same in loadHomeFeed.
		delay(1000)
		val items = api.crawlPlaylistByLink(album.id)
		// Every track reuses the album cover in both image slots and links back to the album; its
		// single server streamable has quality 320.
		items.map { item ->
			Track(
				item.link, item.title, Track.Type.Song, album.cover, emptyList(), album,
				null, null, null, null, null, album.cover, emptyList(),
				null, null, null, null, false, null, emptyMap(), Track.Playable.Yes,
				listOf(Streamable.server(id = item.link, quality = 320, title = "音频"))
			)
		}.toFeed()
	}

	override suspend fun loadHomeFeed(): Feed<Shelf> = withContext(Dispatchers.IO) {
		delay(1000)
		try {
			val shelves = mutableListOf<Shelf>()
			val data = api.crawlHomeData()

			// Shelves keep a fixed order of artists, playlists, then songs, and each is added only
			// when its list is non-empty; artists are mapped to albums.
			if (data.hotArtists.isNotEmpty()) {
				shelves.add(
					Shelf.Lists.Items(
						"home_singers", "热门歌手",
						data.hotArtists.map { AiTingConverter.toAlbum(it) },
						type = Shelf.Lists.Type.Linear
					)
				)
			}

			if (data.playlists.isNotEmpty()) {
				shelves.add(
					Shelf.Lists.Items(
						"home_playlists", "推荐歌单",
						data.playlists.map { AiTingConverter.toAlbum(it) },
						type = Shelf.Lists.Type.Linear
					)
				)
			}

			// Unlike the two linear shelves above, the songs show as a grid of tracks.
			if (data.newSong.isNotEmpty()) {
				shelves.add(
					Shelf.Lists.Items(
						"hot_song", "热门推荐",
						data.newSong.map { AiTingConverter.toTrack(it) },
						type = Shelf.Lists.Type.Grid
					)
				)
			}

			if (shelves.isNotEmpty()) {
				return@withContext shelves.toFeed()
			}

			// Reached only when all three crawled lists are empty; it returns one shelf that has a
			// title but no items.
			listOf<Shelf>(Shelf.Lists.Items("no_content", "当前IP首页暂时被限制", emptyList()))
				.toFeed()

		} catch (e: Exception) {
			println("DEBUG: Unexpected error in loadHomeFeed: ${e.message}")
			e.printStackTrace()
			// Rethrown after logging, so the caller sees the failure rather than an empty feed.
			throw e
		}
	}

	override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
		// A blank query returns an empty feed without any network call.
		if (query.isBlank()) return emptyList<Shelf>().toFeed()

		return coroutineScope {
			PagedData.Continuous<Shelf> { continuation ->
				loadSearchPage(continuation, query)
			}.toFeed()
		}
	}

	internal fun createTrackFromList(item: ListData): Shelf {
		// Only id, title and one streamable are set; its quality is 0, unlike the 320 used in
		// loadTracks.
		val track = Track(
			id = item.link,
			title = item.title,
			streamables = listOf(
				Streamable.server(
					id = item.link,
					quality = 0,
					title = "爱听"
				)
			)
		)
		return Shelf.Item(track)
	}

	companion object {
		/**
		 * Registers a built-in music extension whose id and className both equal the class name.
		 */
		val metadata = Metadata(
			className = "AiTingExtension",
			path = "",
			importType = ImportType.BuiltIn,
			type = ExtensionType.MUSIC,
			id = "AiTingExtension",
			name = "爱听音乐",
			version = "1.0.0",
			description = "爱听音乐",
			author = "Example Author",
			icon = "https://www.2t58.com/favicon.ico".toImageHolder()
		)
	}
}
