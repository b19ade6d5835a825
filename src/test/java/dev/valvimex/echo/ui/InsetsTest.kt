/*
 * Dispatches fixed system-bar insets to the main activity's root view and checks the padding and
 * spinner offsets of many screens. After the dispatch and one looper idle, UiViewModel holds the
 * insets and each screen's views are read back. Expected lists give start, top, end and bottom in
 * pixels, the order that padding() returns.
 */
package dev.valvimex.echo.ui

import android.os.Looper.getMainLooper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rhythm.app.R
import dev.valvimex.echo.MainActivity
import dev.valvimex.echo.ui.common.ExceptionFragment
import dev.valvimex.echo.ui.common.UiViewModel
import dev.valvimex.echo.ui.download.DownloadFragment
import dev.valvimex.echo.ui.extensions.ExtensionInfoFragment
import dev.valvimex.echo.ui.extensions.manage.ManageExtensionsFragment
import dev.valvimex.echo.ui.main.HomeFragment
import dev.valvimex.echo.ui.main.LibraryFragment
import dev.valvimex.echo.ui.main.search.SearchFragment
import dev.valvimex.echo.ui.media.MediaFragment
import dev.valvimex.echo.ui.player.more.info.TrackInfoFragment
import dev.valvimex.echo.ui.player.more.lyrics.LyricsFragment
import dev.valvimex.echo.ui.player.more.upnext.QueueFragment
import dev.valvimex.echo.ui.playlist.edit.EditPlaylistFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system bars' insets reach the screens, which keep their views clear of them. */
@RunWith(RobolectricTestRunner::class)
class InsetsTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val density = main.resources.displayMetrics.density

    /**
     * commitNow runs the transaction at once, so the fragment's view exists when added returns.
     */
    private fun <F : Fragment> F.added() = also { main.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
    private fun View.padding() = listOf(paddingStart, paddingTop, paddingEnd, paddingBottom)
    private fun Fragment.find(id: Int) = requireView().findViewById<View>(id)!!
    /**
     * Converts dp to pixels with the display density, truncating: at density 1.5, 72 becomes 108.
     */
    private fun dp(vararg values: Int) = values.map { (it * density).toInt() }
    private fun SwipeRefreshLayout.spinner() = listOf(progressViewStartOffset, progressViewEndOffset)

    @Test
    fun screensKeepClearOfTheSystemBars() {
        val exception = ExceptionFragment().added()
        val manage = ManageExtensionsFragment().added()
        val edit = EditPlaylistFragment().added()
        val download = DownloadFragment().added()
        val info = ExtensionInfoFragment().added()
        val screens = listOf(LyricsFragment(), HomeFragment(), MediaFragment(), TrackInfoFragment(), QueueFragment(), LibraryFragment(), SearchFragment()).map { it.added() }

        // Insets.of takes left, top, right and bottom, so left 10 becomes start and right 20
        // becomes end in a left-to-right layout.
        val bars = androidx.core.graphics.Insets.of(10, 40, 20, 30)
        ViewCompat.dispatchApplyWindowInsets(main.binding.rootView, WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), bars).build())
        shadowOf(getMainLooper()).idle()
        assertEquals(UiViewModel.Insets(top = 40, bottom = 30, start = 10, end = 20), main.uiViewModel.systemInsets.value)

        val all = listOf(10, 40, 20, 30)
        // Views with a floating button keep the start, end and bottom insets but take no top
        // inset.
        val fab = listOf(10, 0, 20, 30)
        assertEquals(all, exception.binding.nestedScrollView.padding())
        assertEquals(fab, exception.binding.fabContainer.padding())
        assertEquals(all, manage.binding.fabContainer.padding())
        assertEquals(all, edit.binding.fabContainer.padding())
        // The download list adds the insets to its own padding: start 10 plus 20dp, top 40 plus
        // 8dp, end 20 plus 20dp, and bottom 30 plus 80dp.
        assertEquals(listOf(10, 40, 20, 30).zip(dp(20, 8, 20, 80)) { a, b -> a + b }, download.binding.recyclerView.padding())
        assertEquals(fab, download.binding.fabContainer.padding())
        assertEquals(all, info.binding.genericFragmentContainer.padding())
        // List destructuring reaches only the first five entries, so the library and search
        // screens are read below by index.
        val (lyrics, home, media, trackInfo, queue) = screens
        assertEquals(listOf(10, 40, 20, 30).zip(dp(20, 8, 20, 24)) { a, b -> a + b }, lyrics.requireView().padding())
        assertEquals(fab, media.find(R.id.fabContainer).padding())
        assertEquals(all, trackInfo.requireView().padding())
        assertEquals(all, queue.requireView().padding())
        // The refresh spinner starts at the top inset of 40 and ends 72dp below it.
        val spinner = listOf(40, 40 + dp(72)[0])
        assertEquals(spinner, (home.requireView() as SwipeRefreshLayout).spinner())
        // Index 5 is LibraryFragment and index 6 is SearchFragment.
        assertEquals(all, screens[5].find(R.id.fabContainer).padding())
        assertEquals(spinner, (screens[5].find(R.id.swipeRefresh) as SwipeRefreshLayout).spinner())
        assertEquals(spinner, (screens[6].find(R.id.swipeRefresh) as SwipeRefreshLayout).spinner())
    }
}
