// Part of the stub server (see StubServer.kt): www.mvmp3.com, the site WuMingApi scrapes.
package stubs

import dev.valvimex.echo.extensions.builtin.wuming.model.WuMingConverter

object WuMingSite : MusicSite(listOf("www.mvmp3.com"), WuMingConverter.getLibraryTypes(), WuMingConverter.getRadioLibraryTypes())
