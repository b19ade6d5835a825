// Part of the stub server (see StubServer.kt): www.78497.com (plain HTTP), the site ShiDaiApi scrapes.
package stubs

import dev.valvimex.echo.extensions.builtin.shidai.model.ShiDaiConverter

object ShiDaiSite : MusicSite(listOf("www.78497.com"), ShiDaiConverter.getLibraryTypes(), ShiDaiConverter.getRadioLibraryTypes())
