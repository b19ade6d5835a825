/*
 * Checks that each FeedType variant serializes to JSON and back to an equal value with its own
 * generated serializer. It also checks derived members, such as a list's id and a grid's type.
 */
package dev.valvimex.echo.ui.feed

import dev.valvimex.echo.common.models.Album
import dev.valvimex.echo.common.models.Artist
import dev.valvimex.echo.common.models.ImageHolder.Companion.toImageHolder
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedTypeTest {
    /**
     * Encodes and decodes with the same serializer, so a dropped or altered field shows up as an
     * unequal result.
     */
    private fun <T> roundTrip(serializer: KSerializer<T>, value: T): T =
        Json.decodeFromString(serializer, Json.encodeToString(serializer, value))

    private val album = Album("a1", "书", Album.Type.Book, "https://x/c.jpg".toImageHolder(), listOf(Artist("p", "讲者")))
    /**
     * The track refers to the album, so its round trip also covers a nested album with its cover
     * and artist.
     */
    private val track = Track("t1", "第一章", album = album, streamables = listOf(Streamable.server("s1", 320, "音频")))

    @Test
    fun everyFeedTypeSurvivesAJsonRoundTrip() {
        val header = FeedType.Header("f", "ext", album, "tab", "h1", "标题", tracks = listOf(track))
        assertEquals(header, roundTrip(FeedType.Header.serializer(), header))
        // The cast is unchecked because the list variant takes a Lists<Unit>, while the items are
        // an album and a track.
        @Suppress("UNCHECKED_CAST")
        val shelf = Shelf.Lists.Items("l1", "列表", listOf(album, track)) as Shelf.Lists<Unit>
        val list = FeedType.HorizontalList("f", "ext", null, null, shelf)
        assertEquals(list, roundTrip(FeedType.HorizontalList.serializer(), list))
        // The list's id is its shelf's id.
        assertEquals("l1", list.id)
        val video = FeedType.Video("f", "ext", null, null, track)
        assertEquals(video, roundTrip(FeedType.Video.serializer(), video))
        val grid = FeedType.MediaGrid("f", "ext", track, "tab", album, 3)
        assertEquals(grid, roundTrip(FeedType.MediaGrid.serializer(), grid))
        // A grid reports its kind through the type enum.
        assertEquals(FeedType.Enum.MediaGrid, grid.type)
    }
}
