package dev.valvimex.echo.ui.download

import androidx.lifecycle.ViewModel
import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.LyricsClient
import dev.valvimex.echo.common.clients.TrackClient
import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.EchoMediaItem
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.ExtensionUtils.streamRequest
import dev.valvimex.echo.extensions.builtin.download.AndroidED
import dev.valvimex.echo.extensions.builtin.download.tasks.Tag
import java.io.File
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a track, or every track of a radio, into [dir]; each file is tagged with its track's details,
 * the lyrics that the loaded lyrics extension finds, and its cover.
 */
class DownloadViewModel(private val extensionLoader: ExtensionLoader, private val dir: File) : ViewModel() {
    private val client = OkHttpClient()

    suspend fun download(extension: Extension<*>, item: EchoMediaItem): List<File> {
        val downloader = AndroidED(extensionLoader.extensions.value?.firstOrNull { it.instance is LyricsClient })
        val tracks = if (item is Radio) downloader.getDownloadTracks(extension.instance, item) else listOf(item as Track)
        val tag = Tag(downloader)
        return tracks.mapIndexed { index, track ->
            val loaded = (extension.instance as? TrackClient)?.loadTrack(track, true) ?: track
            tag.tag(save(extension, loaded), DownloadContext(loaded, index + 1), extension)
        }
    }

    /** Fetches the track's first stream, through its extension when that is a track client, into a file. */
    private suspend fun save(extension: Extension<*>, track: Track): File {
        val request = extension.instance.streamRequest(track, true)
        val type = request.url.toHttpUrl().pathSegments.last().substringAfterLast('.', "mp3")
        val file = File(dir.apply { mkdirs() }, "${track.title.replace(AndroidED.illegalChars, "_")}.$type")
        val call = client.newCall(Request.Builder().url(request.url).headers(request.headers.toHeaders()).build())
        call.await().use { file.writeBytes(it.body.bytes()) }
        return file
    }
}
