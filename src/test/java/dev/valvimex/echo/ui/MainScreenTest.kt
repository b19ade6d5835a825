/*
 * Drives the whole app under Robolectric against a stub server the way a user would: it picks an
 * extension chip, switches bottom-navigation pages, taps rows and menu items, then reads back what
 * the lists show. Every step that waits on loading goes through until, which advances the main
 * looper and polls a condition instead of sleeping for a fixed time. screen and page are read
 * again on each access because navigation swaps the fragments under them. rows needs every row
 * bound, which the tall screen set on the class provides.
 */
package dev.valvimex.echo.ui

import android.os.Looper.getMainLooper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.search.SearchView
import com.google.android.material.tabs.TabLayout
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.extensions.builtin.chapterTitles
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.media.MediaFragment
import dev.valvimex.echo.ui.player.PlayerFragment
import java.io.File
import java.time.Duration
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import stubs.Catalogue
import stubs.RadioSite
import stubs.StubServer
import stubs.WebSignIn

/** The jobs that a user reaches from the main screen of the started app, on a screen tall enough for whole lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h8000dp")
class MainScreenTest {
    /**
     * The stub server is started before the activity is built, so it is already running when the
     * activity is set up; let discards the server handle.
     */
    private val main = StubServer.start().let { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * A getter, not a stored value: each read finds the fragment the main container holds now, and
     * throws if it holds none, which until treats as not done yet.
     */
    private val screen get() = main.supportFragmentManager.findFragmentById(R.id.mainContainer)!!
    /**
     * Depends on both the current screen and the selected bottom-navigation page, so it changes
     * whenever either does.
     */
    private val page get() = screen.childFragmentManager.findFragmentById(R.id.pageContainer)!!
    private val book = Catalogue.books[0]

    /**
     * Polls up to 1000 rounds, each moving the looper clock 20 ms before checking done, so the
     * wait spans at most 20 s of looper time. An exception from done counts as false, so
     * conditions may touch views that are not built yet. If done never holds, it returns quietly
     * and the assertion after it reports the failure.
     */
    private fun until(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (runCatching(done).getOrDefault(false)) return
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10)
        }
    }

    /**
     * Throws when the view has no such id, so a missing view inside until counts as an unfinished
     * condition.
     */
    private fun <T : View> Fragment.find(id: Int) = requireView().findViewById<T>(id)!!

    /**
     * Reads one title per adapter item. findViewHolderForAdapterPosition gives null for an unbound
     * row, and the !! turns that into an exception, so a partly laid out list never passes for a
     * shorter one.
     */
    private fun Fragment.rows(): List<String> {
        // Some screens are themselves a RecyclerView; others hold one under recyclerView.
        val recycler = requireView() as? RecyclerView ?: find(R.id.recyclerView)
        return List(recycler.adapter!!.itemCount) {
            val row = recycler.findViewHolderForAdapterPosition(it)!!.itemView
            (row.findViewById(R.id.title) ?: row as TextView).text.toString()
        }
    }

    /**
     * Unlike rows, this looks only for the recyclerView child, so it suits screens whose root is
     * not the list.
     */
    private fun Fragment.row(position: Int) =
        find<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * name and chip are lambdas, so each poll reads the loaded extensions and the chip group
     * again. first throws until the chip exists, so the wait below ends when the lookup stops
     * throwing, not on a null check.
     */
    private fun choose(extensionId: String) {
        val name = { main.extensionLoader.extensions.value!!.first { it.metadata.id == extensionId }.metadata.name }
        val chip = { page.find<ChipGroup>(R.id.extensions).children.first { (it as Chip).text.toString() == name() } }
        until { chip() != null }
        chip().performClick()
    }

    private fun showPage(id: Int) {
        // Setting selectedItemId acts like a tap on that item; the wait then covers the creation
        // of the new page's view.
        screen.find<BottomNavigationView>(R.id.pages).selectedItemId = id
        until { page.view != null }
    }

    /** Home of HaiYang, whose first list starts with the catalogue's first book: its screen with its chapters. */
    private fun openFirstBook(): Fragment {
        choose("HaiYangExtension")
        // Row 0 is the feed's header, so row 1 is the first book, shown as "title (author)".
        until { page.rows().getOrNull(1) == "${book.title} (${book.author})" }
        page.row(1).performClick()
        // Tapping replaces the screen; the wait needs both the new fragment type and the complete
        // chapter list.
        until { screen is MediaFragment && screen.rows() == book.chapterTitles() }
        return screen
    }

    @Test
    fun choosingAnExtensionListsItsHomeFeed() {
        choose("HaiYangExtension")
        // The home feed starts with one header row followed by every catalogue book in order; take
        // allows more rows after these.
        val expected = listOf("最新更新") + Catalogue.books.map { "${it.title} (${it.author})" }
        until { page.rows().take(expected.size) == expected }
        assertEquals(expected, page.rows().take(expected.size))
    }

    @Test
    fun searchListsTheQuerysFeedOfTheCurrentExtension() {
        choose("HaiYangExtension")
        showPage(R.id.search)
        val search = page.find<SearchView>(R.id.searchView)
        search.editText.setText("夜航")
        // The IME search action is how the keyboard submits the query typed into the edit text.
        search.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val expected = Catalogue.search("夜航").map { "${it.title} (${it.author})" }
        until { page.rows() == expected }
        assertEquals(expected, page.rows())
    }

    @Test
    fun aLibraryTabPagesOnAtTheEndOfItsList() {
        choose("AiTingExtension")
        showPage(R.id.library)
        // Waits for at least three tabs so that index 2 exists before it is selected.
        until { page.find<TabLayout>(R.id.tabs).tabCount > 2 }
        page.find<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val expected = Catalogue.genre(2).map { it.title }
        until { page.rows() == expected }
        assertEquals(expected, page.rows())
    }

    @Test
    fun anAlbumOpensWithItsTracks() {
        assertEquals(book.chapterTitles(), openFirstBook().rows())
    }

    @Test
    fun aTrackPlaysAndThePlayerShowsTheQueue() {
        // Row 2 is the third chapter; playing it opens the player with a queue holding that
        // chapter alone.
        openFirstBook().row(2).performClick()
        until { screen is PlayerFragment && screen.rows() == listOf(book.chapterTitles()[2]) }
        assertEquals(listOf(book.chapterTitles()[2]), screen.rows())
        val player = (screen as PlayerFragment).viewModel.browser.value!!
        // The media item's URI ends in the book's id and 3, the one-based number of the chapter at
        // index 2.
        assertEquals("http://m.ychy.org/audio/${book.id}-3.wav", player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun moreOffersTheDownloadOfATrack() {
        openFirstBook().row(0).findViewById<View>(R.id.more)!!.performClick()
        // Robolectric's shadow exposes the popup that the first chapter's more button just opened.
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals("Download", menu.getItem(0).title)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val file = File(main.filesDir, "downloads/${book.chapterTitles()[0]}.wav")
        // The wait also reads the tag, so a file that exists but cannot be read yet keeps it
        // waiting.
        until { file.exists() && AudioFileIO.read(file).tag.getFirst(FieldKey.TITLE) == book.chapterTitles()[0] }
        assertEquals(book.chapterTitles()[0], AudioFileIO.read(file).tag.getFirst(FieldKey.TITLE))
    }

    @Test
    fun aFeedThatNeedsALoginOpensTheLoginScreen() {
        choose("QuarkExtension")
        until { screen is LoginFragment }
        // The login screen receives the chosen extension's id as its extensionId argument.
        assertEquals("QuarkExtension", screen.requireArguments().getString("extensionId"))
    }

    @Test
    fun aSignedInDrivesSubfolderOpensWithItsFilesAndAFilePlays() {
        choose("QuarkExtension")
        until { screen is LoginFragment }
        // The login screen holds exactly one child fragment, whose view is the WebView that the
        // sign-in is driven through.
        WebSignIn.signIn(screen.childFragmentManager.fragments.single().view as WebView, "listener", "echo-pass")
        until { page.rows() == listOf("有声书", "音乐", "空文件夹") }
        page.row(0).performClick()
        val folders = listOf("星河剑主", "三国群英传")
        until { screen is MediaFragment && screen.rows() == folders }
        screen.row(0).performClick()
        val files = (1..3).map { "第${it}集.mp3" }
        until { screen.rows() == files }
        assertEquals(files, screen.rows())
        // a file plays: the player's request carries the drive's cookie
        screen.row(0).performClick()
        // A lambda, because the screen becomes the player only after the tap.
        val player = { (screen as PlayerFragment).viewModel.browser.value!! }
        // Waits for either outcome, so a failed request ends the wait early instead of running out
        // the polls.
        until { player().playbackState == Player.STATE_READY || player().playerError != null }
        // Comparing the pair checks both values in one assertion, and a failure shows the error
        // beside the state.
        assertEquals(null to Player.STATE_READY, player().playerError to player().playbackState)
        // Each back press pops one level: first to the file list, then to the folder list.
        main.onBackPressedDispatcher.onBackPressed()
        until { screen.rows() == files }
        main.onBackPressedDispatcher.onBackPressed()
        until { screen.rows() == folders }
        assertEquals(folders, screen.rows())
    }

    @Test
    fun radioListsItsGenresAndAStationPlayedBringsInItsRadiosStations() {
        choose("Radio")
        until { page.rows() == RadioSite.genres.keys.toList() }
        assertEquals(RadioSite.genres.keys.toList(), page.rows())
        page.row(0).performClick()
        // Row 0 is the Jazz genre, whose stations the next screen must list.
        val stations = RadioSite.genres.getValue("Jazz")
        until { screen is MediaFragment && screen.rows() == stations }
        screen.row(1).performClick()
        val queue = { (screen as PlayerFragment).viewModel.playerState.queue.value.map { it.mediaMetadata.title.toString() } }
        until { queue().size > 1 }
        // The played station comes first, then all of the radio's stations are appended, including
        // the played one again.
        assertEquals(listOf(stations[1]) + stations, queue())
    }
}
