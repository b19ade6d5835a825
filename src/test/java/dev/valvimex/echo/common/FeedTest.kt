/*
 * Checks how Feed loads. A continuous paged source is only asked when loaded and keeps asking
 * until a page's token is null. A tabbed feed loads the tab asked for, or the first tab when none
 * is given.
 */
package dev.valvimex.echo.common

import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.Feed.Companion.toFeedData
import dev.valvimex.echo.common.models.Tab
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedTest {
    @Test
    fun continuousPagesUntilTheTokenIsNullAndAnEmptyPageDoesNotEndIt() = runBlocking {
        val asked = mutableListOf<String?>()
        val paged = PagedData.Continuous { token ->
            asked += token
            when (token) {
                null -> Page(listOf("a", "b"), "2")
                "2" -> Page(emptyList(), "3")
                else -> Page(listOf("c"), null)
            }
        }
        assertTrue("building loads nothing", asked.isEmpty())
        assertEquals(listOf("a", "b", "c"), paged.toFeed().loadAll())
        // The empty page for token "2" carries token "3", so loading goes on and asks "3", whose
        // page ends it with a null token.
        assertEquals(listOf(null, "2", "3"), asked)
    }

    @Test
    fun tabbedFeedLoadsTheChosenTabAndAFeedWithoutTabsGetsNull() = runBlocking {
        val tabs = listOf(Tab("x", "X"), Tab("y", "Y"))
        val feed = Feed(tabs) { tab -> listOf("item of ${tab?.id}").toFeedData() }
        assertEquals(listOf("item of y"), feed.getPagedData(tabs[1]).pagedData.loadAll())
        assertEquals(listOf("item of x"), feed.loadAll())
        val untabbed = Feed(emptyList()) { tab -> listOf("item of ${tab?.id}").toFeedData() }
        // With no tabs, the loader is called with a null tab, so the id prints as null.
        assertEquals(listOf("item of null"), untabbed.loadAll())
    }
}
