package dev.valvimex.echo.extensions.builtin.wuyou

import dev.valvimex.echo.extensions.builtin.SiteExtensionTest
import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter
import stubs.Catalogue

class WuYouExtensionTest : SiteExtensionTest<WuYouExtension>("https://www.qeecc.com", WuYouConverter.getLibraryTypes()) {
    override fun create() = WuYouExtension()
}

/** Its home is the "hot" radio list, its tabs the "redian" ranking of each radio list, its search finds books. */
class WuYouYSExtensionTest : SiteExtensionTest<WuYouYSExtension>("https://www.qeecc.com", WuYouConverter.getRadioLibraryTypes()) {
    override fun create() = WuYouYSExtension()
    override fun home() = Catalogue.books.sortedByDescending { it.chapters }.map { listOf(it.title) }
    override fun tabBooks(genre: Int) = Catalogue.genre(genre).sortedByDescending { it.chapters }
    override fun found(query: String) = Catalogue.search(query).map { it.title }
}
