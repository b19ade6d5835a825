// Part of the stub server (see StubServer.kt): www.qeecc.com, the site WuYouApi scrapes.
package stubs

import dev.valvimex.echo.extensions.builtin.wuyou.model.WuYouConverter

object WuYouSite : MusicSite(listOf("www.qeecc.com"), WuYouConverter.getLibraryTypes(), WuYouConverter.getRadioLibraryTypes())
