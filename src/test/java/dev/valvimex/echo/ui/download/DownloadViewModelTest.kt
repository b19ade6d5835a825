/*
 * Downloads through the real download view model against the stub server, then reads the written
 * files' tags back with jaudiotagger. One download is a single chapter found by search; the other
 * is a radio that yields one file per station.
 */
package dev.valvimex.echo.ui.download

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.extensions.builtin.TingShu13.TingShu13Extension
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.RadioSite
import stubs.StubServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class DownloadViewModelTest {
    @Test
    fun downloadsAChapterAndARadioTaggedWithTheLyricsExtensionsLyrics() = runBlocking {
        // The server must be up before the loader's extensions make requests.
        StubServer.start()
        val loader = ExtensionLoader()
        // Waits for the loader's first non-null list and indexes it by extension id.
        val extensions = loader.extensions.filterNotNull().first().associateBy { it.metadata.id }
        // Files go to a fresh temporary directory, so earlier runs leave nothing in the way.
        val viewModel = DownloadViewModel(loader, Files.createTempDirectory("downloads").toFile())

        val book = extensions.getValue("TingShu13Extension")
        val client = book.instance as TingShu13Extension
        // Every shelf of the search feed must be a list of items, or the cast throws, and single
        // requires exactly one album across them.
        val album = client.loadSearchFeed("九天玄鼎").loadAll().flatMap { (it as Shelf.Lists.Items).list }.single() as Album
        // Index 1 is the album's second chapter.
        val chapter = client.loadTracks(album)!!.loadAll()[1]
        val file = viewModel.download(book, chapter).single()
        assertEquals("九天玄鼎 第2集.wav", file.name)
        val tag = AudioFileIO.read(file).tag
        assertEquals("九天玄鼎 第2集", tag.getFirst(FieldKey.TITLE))
        // The track tag holds 1 for this chapter, and the lyrics open with a zero timestamp
        // followed by the title.
        assertEquals("1", tag.getFirst(FieldKey.TRACK))
        assertEquals("[00:00.00]九天玄鼎 第2集", tag.getFirst(FieldKey.LYRICS).lines().first())

        val radio = viewModel.download(extensions.getValue("Radio"), Radio("1"))
        // The radio yields several files whose titles match the first genre's stations, in order.
        assertEquals(RadioSite.genres.values.first(), radio.map { AudioFileIO.read(it).tag.getFirst(FieldKey.TITLE) })
    }
}
