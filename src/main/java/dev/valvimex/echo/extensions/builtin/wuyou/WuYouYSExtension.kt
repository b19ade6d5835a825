/*
 * Adapts WuYouApi crawl results to the client interfaces so that the home, library, search, album
 * and track screens can be fed. The home, library and search feeds each build a
 * PagedData.Continuous that carries the page number as a string continuation, starts at page 1 and
 * stops once a page comes back empty. Every crawled item goes through WuYouConverter.toAlbum.
 * Album and track detail loads return their input unchanged. Each episode keeps its link as both
 * the track id and the streamable id, and loadStreamableMedia passes that id to api.getStream to
 * get a playable URL. One lazily built api instance serves every method.
 */
package dev.valvimex.echo.extensions.builtin.wuyou

import android.util.Log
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
import dev.valvimex.echo.extensions.builtin.wuyou.model.ListData
import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 无忧有声 播放源扩展
 *
 * 实现 ExtensionClient, HomeFeedClient, SearchFeedClient, LibraryFeedClient,
 * AlbumClient, TrackClient 接口。
 */
class WuYouYSExtension : ExtensionClient, HomeFeedClient, AlbumClient, TrackClient, SearchFeedClient, LibraryFeedClient {

  // ═══════════════════════════════════════════════════════════════════════
  // 扩展元信息
  // ═══════════════════════════════════════════════════════════════════════

  private var setting: Settings? = null
  /**
   * Built on first use and then shared by every feed, paging lambda and stream lookup in this
   * class.
   */
  val api by lazy { WuYouApi() }

  companion object {
    /**
     * Constructor arguments are positional, so their order must match the Metadata constructor.
     */
    val metadata = Metadata(
      "WuYouYSExtension",
      "",
      ImportType.BuiltIn,
      ExtensionType.MUSIC,
      "WuYouYSExtension",
      "无忧有声",
      "1.0.0",
      "无忧有声",
      "ExampleAuthor",
      null,
      "https://www.qeecc.com/favicon.ico".toImageHolder(),
    )
  }

  // ═══════════════════════════════════════════════════════════════════════
  // ExtensionClient 生命周期
  // ═══════════════════════════════════════════════════════════════════════

  override suspend fun onInitialize() {}

  override suspend fun onExtensionSelected() {}

  /**
   * Stores the settings handed over by the host.
   */
  override fun setSettings(settings: Settings) {
    setting = settings
  }

  /** 扩展设置项 — 当前无额外设置 */
  override suspend fun getSettingItems(): List<Setting> = emptyList()

  // ═══════════════════════════════════════════════════════════════════════
  // HomeFeedClient — 首页 · 电台广场
  // ═══════════════════════════════════════════════════════════════════════

  /**
   * 加载首页 · 电台广场数据
   *
   * 按 "hot" 分类分页抓取；页码作为 continuation 传递，
   * 为空时从第一页开始。
   */
  override suspend fun loadHomeFeed(): Feed<Shelf> {
    // The home feed offers no tabs, so the tab argument passed to this lambda is not read.
    return Feed(emptyList()) {
      val pagedData = PagedData.Continuous<Shelf> { token ->
        withContext(Dispatchers.IO) {
          // A null or non-numeric token such as "abc" becomes page 1. After a page is loaded,
          // token "2" requests page 2, and so on.
          val page = token?.toIntOrNull() ?: 1
          try {
            // The "hot" category is fixed, so the home feed always shows this single listing.
            val items = api.crawlRadioListsDataByCategory("hot", page)
            val shelves = items.map { Shelf.Item(WuYouConverter.toAlbum(it)) }
            Page(
              data = shelves,
              continuation = if (items.isNotEmpty()) (page + 1).toString() else null,
            )
          } catch (e: Exception) {
            // A failed page is logged and its error reaches the caller.
            Log.e("TingShu39Extension", "Error loading category: ${e.message}")
            // Rethrowing keeps a network error from looking like an empty page, which would set a
            // null continuation and silently end paging.
            throw e
          }
        }
      }
      // Turns the paged shelves into the data this feed returns each time it is loaded.
      pagedData.toFeedData()
    }
  }

  // ═══════════════════════════════════════════════════════════════════════
  // LibraryFeedClient — 我的资料库
  // ═══════════════════════════════════════════════════════════════════════

  /**
   * 构建「我的资料库」
   *
   * 每个排行榜分类对应一个 Tab，选中 Tab 后按该分类分页加载。
   */
  override suspend fun loadLibraryFeed(): Feed<Shelf> {
    // Each map entry becomes one tab, with its key as the tab id and its value as the title.
    val radioLibraryTypes = WuYouConverter.getRadioLibraryTypes()
    val list = radioLibraryTypes.map { (id, title) ->
      Tab(id, title)
    }
    // When no tab is given, the first key is used, so the map must not be empty in that case.
    return Feed(list.toMutableList()) { tab ->
      val tabId = tab?.id ?: radioLibraryTypes.keys.first()
      val pagedData = PagedData.Continuous<Shelf> { continuation ->
        withContext(Dispatchers.IO) {
          // continuation 为 null 表示第一页；否则解析为页码
          val pageNum = continuation?.toIntOrNull() ?: 1
          // Every tab is crawled with the same second argument, "redian". Only the tab id and the
          // page number vary.
          val items = api.crawlRankByType(tabId, "redian", pageNum)
          val shelves = items.map { Shelf.Item(WuYouConverter.toAlbum(it)) }
          // 没有下一页时返回 null 停止无限滚动
          Page(
            data = shelves,
            continuation = if (items.isNotEmpty()) (pageNum + 1).toString() else null,
          )
        }
      }
      // The paging lambda captures tabId, so each selected tab pages through its own listing from
      // page 1.
      pagedData.toFeedData()
    }
  }


  // ═══════════════════════════════════════════════════════════════════════
  // SearchFeedClient — 搜索
  // ═══════════════════════════════════════════════════════════════════════

  /**
   * 搜索有声书
   */
  override suspend fun loadSearchFeed(query: String): Feed<Shelf> {
    // A blank query such as "   " returns an empty feed without any network request.
    if (query.isBlank()) return emptyList<Shelf>().toFeed()

    return coroutineScope {
      // The lambda below runs only when a page is requested, and it captures the query for every
      // page.
      PagedData.Continuous<Shelf> { continuation ->
        withContext(Dispatchers.IO) {
          val page = continuation?.toIntOrNull() ?: 1
          // Pages follow the same rule as the home feed: an empty result ends the search.
          val items = api.searchAlbums(query, page)
          val shelves = items.map { Shelf.Item(WuYouConverter.toAlbum(it)) }
          Page(
            data = shelves,
            continuation = if (items.isNotEmpty()) (page + 1).toString() else null,
          )
        }
      }.toFeed()
    }
  }

  // ═══════════════════════════════════════════════════════════════════════
  // AlbumClient — 资料详情
  // ═══════════════════════════════════════════════════════════════════════

  /**
   * 加载资料详情
   * 直接返回传入的资料
   */
  override suspend fun loadAlbum(album: Album): Album = album

  /**
   * 加载资料相关内容
   * 目前返回 null
   */
  override suspend fun loadFeed(album: Album): Feed<Shelf>? = null

  // ═══════════════════════════════════════════════════════════════════════
  // TrackClient — 曲目/音频流
  // ═══════════════════════════════════════════════════════════════════════

  /**
   * 加载曲目详细信息
   * 直接返回传入的曲目
   */
  override suspend fun loadTrack(track: Track, isDownload: Boolean): Track = track

  /**
   * 加载曲目相关内容
   * 目前返回 null
   */
  override suspend fun loadFeed(track: Track): Feed<Shelf>? = null

  /**
   * 获取音频流媒体
   *
   * 通过 WuYouApi.getStream(streamable.id) 取得音频地址，
   * 并作为服务器媒体返回。
   */
  override suspend fun loadStreamableMedia(streamable: Streamable, isDownload: Boolean): Streamable.Media {
    // The id here is the episode link set in loadTracks, so getStream resolves the link into an
    // audio URL.
    val url = api.getStream(streamable.id)
    return url.toServerMedia()
  }

  /** 加载资料下的曲目列表，失败时异常交给调用方 */
  override suspend fun loadTracks(album: Album): Feed<Track>? = withContext(Dispatchers.IO) {
    // Every album open waits one second before crawling the episode list.
    delay(1000)
    // The album id must be the playlist link that crawlPlaylistByLink expects.
    val items = api.crawlPlaylistByLink(album.id)
    // Each episode inherits the album's cover and a back reference to the album. Its link serves
    // as both track id and streamable id, with quality 320.
    val tracks = items.map { item ->
      Track(
        id = item.link,
        title = item.title,
        type = Track.Type.Song,
        cover = album.cover,
        artists = emptyList(),
        album = album,
        streamables = listOf(
          Streamable.server(item.link, 320, "音频")
        ),
      )
    }
    // All episodes are returned in a single unpaged feed, so a long album arrives in one piece.
    tracks.toFeed()
  }

  /**
   * Wraps a list entry as a track shelf using the entry's own image. The link serves as both ids,
   * with quality 0 and no album or artists.
   */
  internal fun createTrackFromList(item: ListData): Shelf {
    return Shelf.Item(
      Track(
        id = item.link,
        title = item.title,
        cover = item.imageUrl.toImageHolder(),
        streamables = listOf(
          Streamable.server(item.link, 0, "无忧")
        )
      )
    )
  }
}
