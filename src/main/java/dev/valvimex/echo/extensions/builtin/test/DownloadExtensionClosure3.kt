package dev.valvimex.echo.extensions.builtin.test

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track

class DownloadExtensionClosure3(
    private val item: EchoMediaItem
) : suspend (ExtensionClient) -> List<Track> {
    override suspend fun invoke(client: ExtensionClient): List<Track> {
        val radioClient = client as? RadioClient
            ?: throw ClientException.NotSupported(RadioClient::class.simpleName ?: "Unknown Class")
        val radio = radioClient.loadRadio(item as Radio)
        return radioClient.loadTracks(radio).loadAll()
    }
}
