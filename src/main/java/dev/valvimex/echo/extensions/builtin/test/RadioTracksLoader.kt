/*
 * Resolves a radio item through whichever client it is given, then gathers the tracks of every
 * page into one list.
 */
package dev.valvimex.echo.extensions.builtin.test

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.helpers.ClientException
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track

/** Loads every track of a radio [item] through a radio client, for downloading the radio. */
class RadioTracksLoader(
    private val item: EchoMediaItem
) : suspend (ExtensionClient) -> List<Track> {
    override suspend fun invoke(client: ExtensionClient): List<Track> {
        // A client that is not a RadioClient raises NotSupported, naming RadioClient.
        val radioClient = client as? RadioClient
            ?: throw ClientException.NotSupported(RadioClient::class.simpleName ?: "Unknown Class")
        // The item must be a Radio, or the cast throws. The radio is resolved first so that
        // loadTracks receives the resolved radio rather than the raw item.
        val radio = radioClient.loadRadio(item as Radio)
        return radioClient.loadTracks(radio).loadAll()
    }
}
