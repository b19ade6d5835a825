package dev.valvimex.echo.extensions.builtin.download

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LyricsClient
import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.Lyrics
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.test.RadioTracksLoader

/**
 * The app's downloader: what a download collects, and the lyric options with the lyrics extension that
 * the downloaded files' lyrics come from.
 */
class AndroidED(
    private val lyricsExtension: Extension<*>? = null,
    val downLyrics: Boolean = true,
    val syncLyrics: Boolean = true,
    val downFallbackLyrics: Boolean = true,
) {
    companion object {
        /** Characters that a file name may not hold. */
        val illegalChars = Regex("[\\\\/:*?\"<>|]")
    }

    /** The tracks that downloading [radio] takes, loaded through its extension's [client]. */
    suspend fun getDownloadTracks(client: ExtensionClient, radio: Radio): List<Track> =
        RadioTracksLoader(radio)(client)

    /**
     * The lyrics to write for the context's track: none unless [downLyrics]; synced ones when [syncLyrics],
     * else plain ones; the other kind only when [downFallbackLyrics] and the wanted kind is not found.
     */
    suspend fun getActualLyrics(
        context: DownloadContext,
        downLyrics: Boolean,
        syncLyrics: Boolean,
        downFallbackLyrics: Boolean,
    ): Lyrics? {
        if (!downLyrics) return null
        val client = lyricsExtension?.instance as? LyricsClient ?: return null
        val found = client.searchTrackLyrics(context.track)
        return found.firstOrNull { it.isSynced == syncLyrics } ?: found.firstOrNull()?.takeIf { downFallbackLyrics }
    }
}
