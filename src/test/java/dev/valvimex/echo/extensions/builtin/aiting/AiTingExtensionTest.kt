package dev.valvimex.echo.extensions.builtin.aiting

import dev.valvimex.echo.extensions.builtin.SiteExtensionTest
import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter
import stubs.Catalogue

class AiTingExtensionTest : SiteExtensionTest<AiTingExtension>("https://www.2t58.com", AiTingConverter.getLibraryTypes()) {
    override fun create() = AiTingExtension()
}

/** Its home pages through the site's "hot" radio list (books by chapter count); its tabs are the radio lists. */
class AiTingYSExtensionTest : SiteExtensionTest<AiTingYSExtension>("https://www.2t58.com", AiTingConverter.getRadioLibraryTypes()) {
    override fun create() = AiTingYSExtension()
    override fun home() = Catalogue.books.sortedByDescending { it.chapters }.map { listOf(it.title) }
}
