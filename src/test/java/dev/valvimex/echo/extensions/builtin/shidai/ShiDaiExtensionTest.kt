/*
 * Runs the shared SiteExtensionTest checks on ShiDaiExtension with its site address and library
 * types. It adds two checks of its own: the hot library tab and a repeated home-page crawl.
 */
package dev.valvimex.echo.extensions.builtin.shidai

import dev.valvimex.echo.extensions.builtin.SiteExtensionTest
import dev.valvimex.echo.extensions.builtin.titles
import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.Catalogue

class ShiDaiExtensionTest : SiteExtensionTest<ShiDaiExtension>("http://www.78497.com", ShiDaiConverter.getLibraryTypes()) {
    override fun create() = ShiDaiExtension()

    @Test
    fun hotTabShowsTheHomeSingersAsOneShelf() = runBlocking {
        val feed = extension.loadLibraryFeed()
        val shelves = feed.getPagedData(feed.tabs.first { it.id == "hot" }).pagedData.loadAll()
        // The hot tab is expected to be one shelf that lists each narrator once, in the order the
        // books first name them.
        assertEquals(listOf(Catalogue.books.map { it.narrator }.distinct()), shelves.map { it.titles() })
    }

    @Test
    fun homePageAnsweringWithARedirectIsFetchedAgain() = runBlocking {
        val first = extension.api.crawlHomeData()
        // the site limits a second visit that follows at once: it answers with a window.location.href script
        assertEquals(first, extension.api.crawlHomeData())
        // The crawled home lists one playlist per catalogue book.
        assertEquals(Catalogue.books.size, first.playlists.size)
    }
}
