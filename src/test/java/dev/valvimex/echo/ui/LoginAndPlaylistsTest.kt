/*
 * Drives the app's login screen and the save-to-playlist view model from the started MainActivity.
 * The loader gets the test's Account client, wrapped with the first built-in's metadata, put first
 * and made current. Login screens opened with that id therefore talk to Account, while the Quark
 * and WebDav tests use the loader's real extensions against the stub server. loginScreen shows the
 * screen as the main screen would, and waitFor runs the looper until a condition holds.
 */
package dev.valvimex.echo.ui

import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import com.google.android.material.R as MaterialR
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LibraryFeedClient
import dev.valvimex.echo.common.clients.LoginClient
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Playlist
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.builtin.quark.QuarkExtension
import dev.valvimex.echo.extensions.builtin.webdav.WebDavExtension
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.main.MainFragment
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import stubs.WebDavSite
import stubs.WebSignIn

@RunWith(RobolectricTestRunner::class)
class LoginAndPlaylistsTest {
    /** Its login takes one password; its library has playlists, some editable. */
    private class Account : ExtensionClient, LoginClient.CustomInput, LibraryFeedClient {
        /**
         * Holds the user set through setLoginUser and hands it back from getCurrentUser; it is
         * null until a login succeeds.
         */
        var user: User? = null
        override suspend fun onInitialize() {}
        override suspend fun onExtensionSelected() {}
        override suspend fun getSettingItems() = emptyList<Nothing>()
        override fun setSettings(settings: Settings) {}
        override val forms = emptyList<LoginClient.Form>()
        /**
         * Only the password "secret" gives a user. Any other value gives an empty list, and the
         * login screen then stays open.
         */
        override suspend fun onLogin(key: String, data: Map<String, String?>) =
            if (data["password"] == "secret") listOf(User("u1", "Ann")) else emptyList()
        override fun setLoginUser(user: User?) { this.user = user }
        override suspend fun getCurrentUser() = user
        /**
         * One editable playlist stands alone as an item, and a list shelf mixes a non-editable and
         * an editable one. The save sheet must therefore read both shelf kinds.
         */
        override suspend fun loadLibraryFeed() = listOf(
            Shelf.Item(Playlist("p1", "Mine", isEditable = true)),
            Shelf.Lists.Items("saved", "Saved", listOf(Playlist("p2", "Theirs"), Playlist("p3", "Ours", isEditable = true))),
        ).toFeed()
    }

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val account = Account()
    /**
     * Properties initialize in order, so the activity is set up before the loader is taken from
     * Koin and changed.
     */
    private val loader = GlobalContext.get().get<ExtensionLoader>().also { loader ->
        StubServer.start()
        // Waiting for a current extension lets the loader finish its own startup before the list
        // and the selection are replaced.
        runBlocking { loader.current.filterNotNull().first() }
        // The Account borrows the first built-in's metadata, so its id is the one the login test
        // passes.
        val extension = Extension(ExtensionLoader.builtins.first().first, account)
        loader.extensions.value = listOf(extension) + loader.extensions.value!!
        loader.current.value = extension
    }

    /** The login screen as the main screen opens it for the extension [id]. */
    private fun loginScreen(id: String) = LoginFragment().apply { arguments = bundleOf("extensionId" to id) }.also {
        // Replacing the main container and adding to the back stack lets a successful login pop
        // back to MainFragment.
        main.supportFragmentManager.beginTransaction().replace(R.id.mainContainer, it, "login").addToBackStack(null).commit()
        shadowOf(getMainLooper()).idle()
    }

    /** Runs the main looper until [done], while the stub server answers. */
    private fun waitFor(done: () -> Boolean) {
        var waited = 0
        // Each round moves the looper's clock 20ms and sleeps 10ms of real time so the stub
        // server's threads can answer. It gives up after 1000 rounds without failing, leaving the
        // next assertion to report it.
        while (!done() && waited++ < 1000) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
    }

    @Test
    fun theLoginScreenClosesOnceALoginGivesAUser() {
        val manager = main.supportFragmentManager
        val id = ExtensionLoader.builtins.first().first.id
        val login = loginScreen(id)
        login.viewModel.login(id, "password", mapOf("password" to "wrong"))
        shadowOf(getMainLooper()).idle()
        // The wrong password leaves the same fragment in place under the tag.
        assertSame(login, manager.findFragmentByTag("login"))

        login.viewModel.login(id, "password", mapOf("password" to "secret"))
        shadowOf(getMainLooper()).idle()
        assertEquals("u1", account.user?.id)
        assertNull(manager.findFragmentByTag("login"))
        // The pop restores MainFragment in the container.
        assertTrue(manager.findFragmentById(R.id.mainContainer) is MainFragment)
    }

    @Test
    fun aQuarkSignInThroughItsPageGivesTheCatalogueUser() {
        val quark = loader.extensions.value!!.first { it.instance is QuarkExtension }
        // The login screen hosts a single child fragment whose view is the WebView of the sign-in
        // page.
        val page = loginScreen(quark.metadata.id).childFragmentManager.fragments.single().view as WebView
        assertEquals("https://pan.quark.cn", shadowOf(page).lastLoadedUrl)
        WebSignIn.signIn(page, "listener", "echo-pass")
        waitFor { main.supportFragmentManager.findFragmentByTag("login") == null }
        assertEquals("listener", runBlocking { (quark.instance as QuarkExtension).getCurrentUser() }?.name)
    }

    @Test
    fun aRefusedWebDavLoginShowsItsMessageAndKeepsTheScreen() {
        val webDav = loader.extensions.value!!.first { it.instance is WebDavExtension }
        val form = loginScreen(webDav.metadata.id).view as ViewGroup
        val entered = listOf(StubServer.baseUrl(WebDavSite) + WebDavSite.ROOT, "listener", "wrong")
        // The form's text fields are filled in order: address, username, password.
        form.children.filterIsInstance<EditText>().forEachIndexed { i, field -> field.setText(entered[i]) }
        form.children.filterIsInstance<Button>().single().performClick()
        val message = { main.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString() }
        // the stand-in extension's home page has shown its own message first
        waitFor { message() == "Login required" }
        assertEquals("Login required", message())
        // The login screen stays resumed, and no user is kept.
        assertTrue(main.supportFragmentManager.findFragmentByTag("login")!!.isResumed)
        assertNull(runBlocking { (webDav.instance as WebDavExtension).getCurrentUser() })
    }

    @Test
    fun theSaveSheetOffersTheEditablePlaylistsOfTheLibrary() = runBlocking {
        val playlists = SaveToPlaylistViewModel(loader).playlists.filterNotNull().first().getOrThrow()
        // p2 is left out because it is not editable. p1 and p3 come from both shelf kinds, in feed
        // order.
        assertEquals(listOf("p1", "p3"), playlists.map { it.id })
    }
}
