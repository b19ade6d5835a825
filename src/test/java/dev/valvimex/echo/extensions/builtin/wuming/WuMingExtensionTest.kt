/*
 * Runs the shared SiteExtensionTest checks on WuMingExtension with its site address and library
 * types.
 */
package dev.valvimex.echo.extensions.builtin.wuming

import dev.valvimex.echo.extensions.builtin.SiteExtensionTest
import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter

class WuMingExtensionTest : SiteExtensionTest<WuMingExtension>("https://www.mvmp3.com", WuMingConverter.getLibraryTypes()) {
    override fun create() = WuMingExtension()
}
