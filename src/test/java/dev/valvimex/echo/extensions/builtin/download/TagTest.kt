/*
 * Tests how Tag writes metadata into a downloaded audio file, and how AndroidED picks lyrics.
 * Source is a minimal extension: its loadAlbum adds an album artist, and its lyrics search returns
 * whatever list it was built with. Each tagging test writes the stub WAV to a temp file, tags it,
 * and reads the tag back with jaudiotagger. The lyrics test tries the sync and fallback choices
 * against different orders of found lyrics.
 */
package dev.valvimex.echo.extensions.builtin.download

import dev.valvimex.echo.common.Extension
import dev.valvimex.echo.common.clients.AlbumClient
import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LyricsClient
import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.DownloadContext
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Lyrics
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.download.tasks.Tag
import java.io.File
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Audio
import stubs.MusicSite
import stubs.StubServer

/** An album and lyrics source: it loads an album with its artist, and finds the lyrics it was given. */
class Source(private val found: List<Lyrics>) : ExtensionClient, AlbumClient, LyricsClient {
    override suspend fun onInitialize() {}
    override suspend fun onExtensionSelected() {}
    override suspend fun getSettingItems(): List<Setting> = listOf()
    override fun setSettings(settings: Settings) {}
    /**
     * Returns the album with the artist Cy added; the tag's album artist must come from this call.
     */
    override suspend fun loadAlbum(album: Album) = album.copy(artists = listOf(Artist("c", "Cy")))
    override suspend fun loadTracks(album: Album): Feed<Track>? = null
    override suspend fun loadFeed(album: Album): Feed<Shelf>? = null
    /**
     * Returns the given lyrics whatever the track, so each test decides what is found.
     */
    override suspend fun searchTrackLyrics(track: Track) = found

    /**
     * Wraps this client in an Extension with fixed metadata, in the form AndroidED accepts.
     */
    fun extension() = Extension(Metadata("Source", "", ImportType.BuiltIn, ExtensionType.MUSIC, "s", "S", "1", "", ""), this)
}

@RunWith(RobolectricTestRunner::class)
class TagTest {
    /**
     * Plain lyrics: items with no timestamps.
     */
    private val plain = Lyrics("p", "Plain", listOf(Lyrics.Item("la"), Lyrics.Item("lo")))
    /**
     * Synced lyrics: items at 1500 ms and 63070 ms.
     */
    private val synced = Lyrics("s", "Synced", listOf(Lyrics.Item("la", 1500), Lyrics.Item("lo", 63070)))
    private val track = Track(
        "t", "Song: One", artists = listOf(Artist("a", "Ann"), Artist("b", "Bo")), album = Album("al", "Album"),
        releaseDate = "2024", cover = "https://library.yuntuys.com/cover/1.png".toImageHolder(),
    )

    /**
     * A new temp WAV file filled with the stub audio bytes, so each test tags its own copy.
     */
    private fun audioFile() = File.createTempFile("song", ".wav").apply { writeBytes(Audio.wav) }

    @Test
    fun taggingWritesTheTrackAlbumLyricsAndCover() = runBlocking {
        // The cover URL must be served by the stub before tagging runs.
        StubServer.start()
        val source = Source(listOf(plain, synced)).extension()
        val file = audioFile()
        Tag(AndroidED(source)).tag(file, DownloadContext(track, 3), source)

        val tag = AudioFileIO.read(file).tag
        val fields = listOf(FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM_ARTIST, FieldKey.ALBUM, FieldKey.TRACK, FieldKey.YEAR)
        // The colon in the title becomes an underscore, the artists are joined with a comma and a
        // space, and the album artist is Cy from loadAlbum. The track number is the 3 passed to
        // DownloadContext.
        assertEquals(listOf("Song_ One", "Ann, Bo", "Cy", "Album", "3", "2024"), fields.map { tag.getFirst(it) })
        // Synced lyrics are chosen over plain. 1500 ms becomes [00:01.50], and 63070 ms is 63.07
        // s, which becomes [01:03.07].
        assertEquals("[00:01.50]la\n[01:03.07]lo", tag.getFirst(FieldKey.LYRICS))
        // The cover bytes fetched from the stub must be embedded as artwork.
        assertArrayEquals(MusicSite.picture, tag.firstArtwork.binaryData)
        // No cover file may be left beside the audio file after tagging.
        assertFalse(File(file.parentFile, file.nameWithoutExtension + ".cover").exists())
    }

    @Test
    fun noDateNoLyricsAndNoCoverLeaveTheirFieldsEmpty() = runBlocking {
        val file = audioFile()
        val bare = track.copy(releaseDate = null, cover = null)
        // Lyrics downloading is off and no source is passed. The track also has no date or cover
        // and no number.
        Tag(AndroidED(Source(listOf(synced)).extension(), downLyrics = false)).tag(file, DownloadContext(bare), null)

        val tag = AudioFileIO.read(file).tag
        // Year and lyrics stay empty, the track field reads 0 with no number given, and the album
        // comes from the track itself.
        assertEquals(listOf("", "", "0", "Album"), listOf(FieldKey.YEAR, FieldKey.LYRICS, FieldKey.TRACK, FieldKey.ALBUM).map { tag.getFirst(it) })
        assertNull(tag.firstArtwork)
    }

    @Test
    fun lyricOptionsPickTheWantedKindAndFallBackOnlyWhenAllowed() = runBlocking {
        val context = DownloadContext(track)
        suspend fun lyrics(found: List<Lyrics>, sync: Boolean, fallback: Boolean) =
            AndroidED(Source(found).extension()).getActualLyrics(context, true, sync, fallback)
        // With sync wanted, synced lyrics are chosen even when plain ones come first.
        assertEquals(synced, lyrics(listOf(plain, synced), sync = true, fallback = false))
        // With sync not wanted, plain lyrics are chosen even when synced ones come first.
        assertEquals(plain, lyrics(listOf(synced, plain), sync = false, fallback = false))
        // When sync is wanted but only plain lyrics exist, nothing is returned if fallback is off.
        assertNull(lyrics(listOf(plain), sync = true, fallback = false))
        // With fallback on, the same plain lyrics are returned.
        assertEquals(plain, lyrics(listOf(plain), sync = true, fallback = true))
        // An AndroidED built without a source finds no lyrics even with every option on.
        assertNull(AndroidED().getActualLyrics(context, true, true, true))
    }
}
