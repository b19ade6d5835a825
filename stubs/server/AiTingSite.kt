// Part of the stub server (see StubServer.kt): www.2t58.com, the site AiTingApi scrapes.
package stubs

import dev.valvimex.echo.extensions.builtin.aiting.model.AiTingConverter

object AiTingSite : MusicSite(listOf("www.2t58.com"), AiTingConverter.getLibraryTypes(), AiTingConverter.getRadioLibraryTypes())
