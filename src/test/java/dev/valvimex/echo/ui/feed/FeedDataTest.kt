/*
 * Checks that feed data for one id remembers its selected tab across instances through a file in
 * the cache directory. It also checks that a failed load keeps the last tabs, and that a missing
 * saved tab or an unparsable file falls back to the first tab.
 */
package dev.valvimex.echo.ui.feed

import dev.valvimex.echo.App
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Tab
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedDataTest {
    private val app = App(RuntimeEnvironment.getApplication())
    private val tabs = listOf(Tab("a", "A"), Tab("b", "B"))

    /**
     * A feed with the given tabs and no items; only its tabs matter here.
     */
    private fun feed(tabs: List<Tab>) = Feed<String>(tabs) { emptyList<String>().toFeedData() }

    @Test
    fun aFeedComesBackOnItsChosenTab() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        // A var read through a lambda, so reassigning it changes what later loads of every
        // FeedData here receive.
        var result: () -> Feed<*> = { feed(tabs) }
        val first = FeedData("home", app, scope) { result() }
        first.load()
        // With nothing saved yet, the first tab is chosen.
        assertEquals(tabs[0], first.selectedTabFlow.first { it != null })
        first.selectTab(tabs[1])

        // made again, as after a restart: the saved tab; a failed load keeps the last feed's tabs
        val again = FeedData("home", app, scope) { result() }
        again.load()
        assertEquals(tabs[1], again.selectedTabFlow.first { it != null })
        // Clearing the flow makes the next wait see the value set by the following load rather
        // than the old one.
        again.selectedTabFlow.value = null
        result = { error("offline") }
        again.load()
        assertEquals(tabs[1], again.selectedTabFlow.first { it != null })

        // a saved tab the feed no longer has, or an unreadable file: the first tab
        result = { feed(listOf(Tab("c", "C"), tabs[0])) }
        again.load()
        // The flow holds b until the new load, so the wait skips it; c is the new feed's first
        // tab.
        assertEquals("c", again.selectedTabFlow.first { it?.id != "b" }!!.id)
        // The saved tab lives at a path keyed by the id's hash, and "{" is not valid JSON.
        File(app.context.cacheDir, "context/selected_tab/${"home".hashCode()}").writeText("{")
        val broken = FeedData("home", app, scope) { feed(tabs) }
        broken.load()
        assertEquals(tabs[0], broken.selectedTabFlow.first { it != null })
        // Stops whatever the feed data launched in the scope.
        scope.cancel()
    }
}
