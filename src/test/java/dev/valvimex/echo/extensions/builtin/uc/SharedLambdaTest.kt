/*
 * Calls SharedLambda by number and checks what each numbered lambda yields. The lambdas cover a
 * JSON builder action, field selectors, mappers to app models, a byte-to-hex step, and two
 * playlist queries run on a real SQLite connection. Each assertion ties one number to one result.
 */
package dev.valvimex.echo.extensions.builtin.uc

import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.extensions.builtin.iptv.Category
import dev.valvimex.echo.extensions.builtin.iptv.Playlist
import dev.valvimex.echo.extensions.builtin.test.RadioExtension
import dev.valvimex.echo.extensions.builtin.unified.UnifiedDatabase_PlaylistDao_Impl
import dev.valvimex.echo.extensions.builtin.unified.UnifiedDatabase_PlaylistDao_Impl.PlaylistWithCount
import dev.valvimex.echo.extensions.builtin.yeet.models.Album
import dev.valvimex.echo.extensions.builtin.yeet.models.SearchResponse
import dev.valvimex.echo.extensions.builtin.yuntu.YunTuApi
import dev.valvimex.echo.extensions.builtin.yuntu.model.LoginApiResponse
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import dev.valvimex.echo.extensions.builtin.yeet.models.Track as YeetTrack

@RunWith(RobolectricTestRunner::class)
class SharedLambdaTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun jsonSettingsLetAnApiParseLenientRepliesWithUnknownKeys() {
        // The cast is unchecked because SharedLambda(28) serves as the receiver lambda that
        // configures the Json instance.
        val json = Json(builderAction = SharedLambda(28) as JsonBuilder.() -> Unit)
        // The unquoted ok and the extra traceId key make the decode depend on that configuration.
        val reply = """{"code": 200, "message": ok, "data": "token", "traceId": 7}"""
        assertEquals(LoginApiResponse(200, "ok", "token"), json.decodeFromString<LoginApiResponse>(reply))
    }

    @Test
    fun selectorsAndMappersPickTheirValues() {
        val playlist = Playlist(Category("news", "News"), "https://iptv.test/news.m3u")
        // Numbers 1 to 3 give the category's two fields and then the playlist address, in that
        // order.
        assertEquals(listOf("news", "News", "https://iptv.test/news.m3u"), (1..3).map { SharedLambda(it)(playlist) })

        val station = RadioExtension.Station(101, "Blue Hour", "https://radio.test/101.wav")
        val track = SharedLambda(14)(station) as Track
        assertEquals("101" to "Blue Hour", track.id to track.title)
        assertEquals(Streamable.server("https://radio.test/101.wav", 0, "Blue Hour"), track.streamables.single())
        assertEquals(User("ann", "ann"), SharedLambda(15)("ann"))

        val found = SearchResponse(listOf(YeetTrack("t1", "One", "al1", "ar1")), listOf(Album("al2", "Two", "ar2")))
        // Numbers 22 to 25 pick t1, al1 and ar1 from the first track, and al2 from the first
        // album.
        assertEquals(listOf("t1", "al1", "ar1", "al2"), (22..25).map { SharedLambda(it)(found) })
        // On an empty response all four selectors give null instead of failing.
        assertEquals(listOf(null, null, null, null), (22..25).map { SharedLambda(it)(SearchResponse()) })

        // Number 29 turns a byte into two lowercase hex digits: 10 gives "0a" and -1 gives "ff".
        assertEquals("0aff", listOf<Byte>(10, -1).joinToString("") { SharedLambda(29)(it) as String })
        assertEquals("900150983cd24fb0d6963f7d28e17f72", with(YunTuApi()) { "abc".toMD5() })
    }

    @Test
    fun playlistQueriesReadThePlaylistTables() {
        val connection = AndroidSQLiteDriver().open(File.createTempFile("unified", ".db").path)
        // The schema statements create the playlist tables before either query runs.
        UnifiedDatabase_PlaylistDao_Impl.schema.forEach { connection.execSQL(it) }
        assertEquals(0L, SharedLambda(17)(connection))
        assertEquals(emptyList<PlaylistWithCount>(), SharedLambda(18)(connection))

        for ((name, modified) in listOf("Road" to 2000L, "Quiet" to 5000L)) {
            connection.prepare("INSERT INTO PlaylistEntity (name, modified) VALUES (?, ?)").use {
                it.bindText(1, name); it.bindLong(2, modified); it.step()
            }
        }
        // All three tracks go to playlist 1, which is "Road" because ids are assigned in insert
        // order.
        for (trackId in listOf("a", "b", "c")) {
            connection.prepare("INSERT INTO PlaylistTrackEntity (playlistId, trackId) VALUES (1, ?)").use {
                it.bindText(1, trackId); it.step()
            }
        }
        // Number 17 now gives 5000, the larger of the two modified times.
        assertEquals(5000L, SharedLambda(17)(connection))
        // Number 18 lists playlists newest-modified first, with their track counts. So "Quiet"
        // (5000, no tracks) comes before "Road" (2000, three tracks).
        assertEquals(
            listOf(PlaylistWithCount(2, "Quiet", 5000, 0), PlaylistWithCount(1, "Road", 2000, 3)),
            SharedLambda(18)(connection),
        )
        connection.close()
    }
}
