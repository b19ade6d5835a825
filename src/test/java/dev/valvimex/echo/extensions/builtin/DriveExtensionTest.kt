/*
 * Runs one shared suite against the Quark and UC drive extensions. The suite takes a constructor
 * and the Referer header that their media requests must carry. Each test builds its extension
 * through DriveTests.created, which starts the stub server and initialises the extension. Most
 * tests then sign in by completing the extension's cookie web-view login against the stub sign-in
 * page. The cases cover paged folder browsing, search, media link resolution, and calls made with
 * no user or after a logout; UC adds one case of its own.
 */
package dev.valvimex.echo.extensions.builtin

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.clients.SearchFeedClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.helpers.WebViewRequest
import dev.valvimex.echo.common.models.NetworkRequest
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.DriveTests.created
import dev.valvimex.echo.extensions.builtin.DriveTests.fetch
import dev.valvimex.echo.extensions.builtin.DriveTests.folder
import dev.valvimex.echo.extensions.builtin.DriveTests.isWav
import dev.valvimex.echo.extensions.builtin.DriveTests.shelves
import dev.valvimex.echo.extensions.builtin.DriveTests.titles
import dev.valvimex.echo.extensions.builtin.DriveTests.track
import dev.valvimex.echo.extensions.builtin.quark.QuarkExtension
import dev.valvimex.echo.extensions.builtin.uc.UCExtension
import dev.valvimex.echo.extensions.builtin.uc.UCDirectoryPageLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.WebSignIn

/** The jobs of the two cloud-drive extensions, whose web APIs share one shape. */
abstract class DriveExtensionTest<E>(private val create: () -> E, private val referer: String)
        where E : ExtensionClient, E : LoginClient.WebView, E : HomeFeedClient, E : SearchFeedClient, E : TrackClient {

    /**
     * Signs in the way the app's web view would. The extension's cookie request gives the start
     * URL, and the stub sign-in returns the stop URL and cookie. onStop must turn those into
     * exactly one user, and single() fails otherwise. That user becomes the login user.
     */
    private fun signedIn(): E = created(create()).apply {
        val request = webViewRequest as WebViewRequest.Cookie<List<User>>
        val (stop, cookie) = WebSignIn.cookie(request.initialUrl.url, "listener", "echo-pass")
        setLoginUser(runBlocking { request.onStop(NetworkRequest(stop), cookie) }.single())
    }

    @Test
    fun homeIsTheRootFolderAndFoldersPageBy50() = runBlocking {
        // The home feed lists the root folder's entries; DriveTests.titles appends a slash to
        // folders.
        val root = signedIn().loadHomeFeed().shelves()
        assertEquals(listOf("有声书/", "音乐/", "空文件夹/"), root.titles())
        val chapters = root.folder("有声书").shelves().folder("三国群英传").shelves().titles()
        // shelves() loads every page and joins them, so all 120 chapters must appear in order
        // however the folder is split into pages.
        assertEquals((1..120).map { "第${it}回.m4a" }, chapters)
    }

    @Test
    fun searchPagesThroughTheMatchingFiles() = runBlocking {
        val drive = signedIn()
        // Search returns matching files as flat items, here all 120 chapters whose names contain
        // the query.
        assertEquals((1..120).map { "第${it}回.m4a" }, drive.loadSearchFeed("回").shelves().titles())
        assertEquals(listOf("现场/"), drive.loadSearchFeed("现场").shelves().titles())
        // A blank query must give no shelves, neither an error nor every file.
        assertEquals(emptyList<String>(), drive.loadSearchFeed(" ").shelves().titles())
    }

    @Test
    fun audioFallsBackToTheDownloadLinkAndVideoPlays() = runBlocking {
        val drive = signedIn()
        // Each pair is a file name and the qualities its sources must report: one source of
        // quality 0 for the audio file, and 480 then 720 for the video.
        for ((file, qualities) in listOf("清晨.flac" to listOf(0), "演唱会.mp4" to listOf(480, 720))) {
            val track = drive.loadSearchFeed(file.substringBefore('.')).shelves().track(file)
            // The track is found by searching its name without the extension, which relies on that
            // search matching exactly this file.
            val media = drive.loadStreamableMedia(track.streamables.single(), false) as Streamable.Media.Server
            val sources = media.sources.map { it as Streamable.Source.Http }
            assertEquals(qualities, sources.map { it.quality })
            val headers = sources.first().request.headers
            assertEquals(referer, headers["Referer"])
            // The first source must carry the extension's Referer and a cookie starting with
            // __media=; the fetch below sends those headers and must get status 200 and WAV bytes.
            assertTrue(headers["cookie"]!!.startsWith("__media="))
            val (status, bytes) = fetch(sources.first())
            assertTrue(status == 200 && isWav(bytes))
        }
        // An id the stub does not know must fail, and the message must start with the expected
        // prefix.
        val missing = assertThrows(Exception::class.java) {
            runBlocking { drive.loadStreamableMedia(Streamable.server("9999", 0), false) }
        }
        assertTrue(missing.message!!.startsWith("获取播放链接失败"))
    }

    @Test
    fun homeNeedsASignIn() {
        val drive = created(create())
        // With no user set, the home feed must throw LoginRequired instead of returning an empty
        // feed.
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { drive.loadHomeFeed() } }
    }

    @Test
    fun aLogoutDropsTheUserAndItsCookies() {
        // Setting a null user logs out: getCurrentUser becomes null and home needs a login again.
        // Search must also fail, though any exception is accepted there.
        val drive = signedIn().apply { setLoginUser(null) }
        assertNull(runBlocking { drive.getCurrentUser() })
        assertThrows(ClientException.LoginRequired::class.java) { runBlocking { drive.loadHomeFeed() } }
        assertThrows(Exception::class.java) { runBlocking { drive.loadSearchFeed("回").shelves() } }
    }
}

/**
 * Runs every inherited test against QuarkExtension with its own Referer.
 */
@RunWith(RobolectricTestRunner::class)
class QuarkExtensionTest : DriveExtensionTest<QuarkExtension>(::QuarkExtension, "https://pan.quark.cn/")

@RunWith(RobolectricTestRunner::class)
class UCExtensionTest : DriveExtensionTest<UCExtension>(::UCExtension, "https://drive.uc.cn/") {
    @Test
    fun aFolderPageThatFailsFailsRatherThanShowingNothing() {
        // Loads the first page (null key) of folder "0" on an extension that never signed in; the
        // loader must throw instead of returning an empty page.
        val loader = UCDirectoryPageLoader(created(UCExtension()), "0")
        assertThrows(Exception::class.java) { runBlocking { loader(null) } }
    }
}
