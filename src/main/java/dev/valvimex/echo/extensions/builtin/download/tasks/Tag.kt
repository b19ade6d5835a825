package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.helpers.ContinuationCallback.Companion.await
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.ImageHolder
import dev.valvimex.echo.common.models.Lyrics
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.download.AndroidED
import java.io.File
import java.util.Locale
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jaudiotagger.tag.TagOptionSingleton

/** The last step of a download: tags the downloaded file with its track's details, lyrics and cover. */
class Tag(val androidED: AndroidED) {

    companion object {
        fun mapArtistA(artist: Artist): String = artist.name

        fun mapArtistB(artist: Artist): String = artist.name

        /** A line as LRC writes it: its start time first, as [mm:ss.xx], when it has one. */
        fun mapLyricsItem(item: Lyrics.Item): String {
            val time = item.startTime ?: return item.text
            return "[%02d:%02d.%02d]%s".format(Locale.ROOT, time / 60000, time / 1000 % 60, time / 10 % 100, item.text)
        }

        /** jaudiotagger's options: on Android it must not reach for java.awt and ImageIO. */
        fun androidTagOptions(): TagOptionSingleton = TagOptionSingleton.getInstance().apply { isAndroid = true }
    }

    val tagOptionSingleton by lazy(TagOptionsInitializer())

    private val client = OkHttpClient()

    /**
     * Tags [audioFile], downloaded for [context]: loads the album through the album's extension [albumExt],
     * fetches the lyrics, saves the cover, then writes the tags. Returns the same file.
     */
    suspend fun tag(audioFile: File, context: DownloadContext, albumExt: Extension<*>?): File {
        val album = loadFinalAlbum(albumExt, context.track)
        val lyrics = fetchFinalLyrics(context)
        val cover = saveFinalCover(audioFile, context)
        val lyricsText = lyrics?.items?.map(TagMappers(3))?.joinToString("\n")
        return jAudioTagger(audioFile, context, context.track, album, lyricsText, cover)
    }

    /** The track's album, loaded through [albumExt] when that is an album client. */
    suspend fun loadAlbum(albumExt: Extension<*>?, track: Track): Album? {
        val album = track.album ?: return null
        val albumClient = albumExt?.instance as? AlbumClient ?: return album
        return albumClient.loadAlbum(album)
    }

    /** Fetches the track's cover (or its album's) into a file beside [audioFile]; null when there is none. */
    suspend fun saveCoverBitmap(audioFile: File, track: Track): File? {
        val cover = (track.cover ?: track.album?.cover) as? ImageHolder.Url ?: return null
        val request = Request.Builder().url(cover.request.url).headers(cover.request.headers.toHeaders()).build()
        val bytes = client.newCall(request).await().use { if (it.isSuccessful) it.body.bytes() else return null }
        return File(audioFile.parentFile, audioFile.nameWithoutExtension + ".cover").apply { writeBytes(bytes) }
    }
}
