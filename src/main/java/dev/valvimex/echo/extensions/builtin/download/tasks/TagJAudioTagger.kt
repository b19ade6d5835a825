/*
 * Writes track metadata, optional lyrics and optional cover art into the audio file's tag through
 * JAudioTagger, saves the file in place and returns the same File. The steps run in this order:
 * read the file, get or create its tag, set the fields, swap the artwork, write, then delete the
 * cover file.
 */
package dev.valvimex.echo.extensions.builtin.download.tasks

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.extensions.builtin.download.AndroidED
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.images.ArtworkFactory

internal fun Tag.jAudioTagger(
    audioFile: File,
    context: DownloadContext,
    track: Track,
    album: Album?,
    lyricsText: String?,
    coverFile: File?,
): File {
    // Accessed for its initialisation side effect
    tagOptionSingleton
    val audio = AudioFileIO.read(audioFile)
    val tag = audio.tagOrCreateAndSetDefault

    // A null sortOrder is stored as track "0".
    tag.setField(FieldKey.TRACK, (context.sortOrder ?: 0).toString())
    tag.setField(FieldKey.TITLE, AndroidED.illegalChars.replace(track.title, "_"))
    tag.setField(FieldKey.ARTIST, track.artists.joinToString(", ") { it.name })
    tag.setField(FieldKey.ALBUM_ARTIST, album?.artists?.joinToString(", ") { it.name }.orEmpty())
    // Title and album have illegalChars replaced with "_", while artist names are joined with ", "
    // and left as they are.
    tag.setField(FieldKey.ALBUM, AndroidED.illegalChars.replace(track.album?.title.orEmpty(), "_"))
    track.releaseDate?.let { tag.setField(FieldKey.YEAR, it) }
    lyricsText?.let { tag.setField(FieldKey.LYRICS, it) }

    if (coverFile != null) {
        val art = ArtworkFactory.createArtworkFromFile(coverFile)
        // Existing artwork is cleared first so that only the new cover remains.
        tag.deleteArtworkField()
        tag.addField(art)
    }

    AudioFileIO.write(audio)

    coverFile?.delete()
    return audioFile
}
