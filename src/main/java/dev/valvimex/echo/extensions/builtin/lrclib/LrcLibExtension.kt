/*
 * Searches LrcLib by a track's title and its joined artist names. Each result becomes up to two
 * Lyrics: a synced one parsed from LRC lines into timed items, and a plain one split into untimed
 * lines. The JSON decoder takes SharedLambda(5) as its builder action, and requests go through one
 * OkHttp client held by the instance.
 */
package dev.valvimex.echo.extensions.builtin.lrclib

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.LyricsClient
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Lyrics
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/** The LrcLib lyrics extension: finds a track's lyrics, synced and plain, by its title and artist. */
class LrcLibExtension : ExtensionClient, LyricsClient {
    companion object {
        val metadata = Metadata(
            LrcLibExtension::class.java.simpleName,
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "LrcLib",
            "LrcLib",
            "1.0.0",
            "Lyrics from LrcLib",
            "Extension Author",
        )

        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }

        /**
         * Matches lines such as [01:23.45]text. Lines without this exact shape, such as tags with
         * letters inside the brackets, are dropped by mapNotNull.
         */
        private val lrcLine = Regex("""^\[(\d+):(\d+)\.(\d+)](.*)$""")
    }

    @Serializable
    data class Result(val id: Long, val trackName: String, val plainLyrics: String? = null, val syncedLyrics: String? = null)

    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(5) as JsonBuilder.() -> Unit)

    private val client = OkHttpClient()

    private var settings: Settings? = null

    override suspend fun onInitialize() {}

    override suspend fun onExtensionSelected() {}

    override suspend fun getSettingItems(): List<Setting> = listOf()

    override fun setSettings(settings: Settings) {
        this.settings = settings
    }

    /** Each result's synced lyrics (LRC lines, times in milliseconds), then its plain ones. */
    override suspend fun searchTrackLyrics(track: Track): List<Lyrics> {
        val url = "https://lrclib.net/api/search".toHttpUrl().newBuilder()
            .addQueryParameter("track_name", track.title)
            .addQueryParameter("artist_name", track.artists.joinToString(" ") { it.name })
            .build()
        val results = json.decodeFromString<List<Result>>(client.get(url).body.string())
        // Results keep the server's order, and within each result the synced lyrics come before
        // the plain ones.
        return results.flatMap { result ->
            listOfNotNull(
                result.syncedLyrics?.let { text ->
                    Lyrics("${result.id}", result.trackName, text.lines().mapNotNull { lrcLine.find(it) }.map {
                        val (min, sec, hundredths, line) = it.destructured
                        // The third group counts as hundredths: [01:23.45] gives 1*60000 + 23*1000
                        // + 45*10 = 83450 ms.
                        Lyrics.Item(line, min.toLong() * 60000 + sec.toLong() * 1000 + hundredths.toLong() * 10)
                    })
                },
                result.plainLyrics?.let { text -> Lyrics("${result.id}", result.trackName, text.lines().map { Lyrics.Item(it) }) },
            )
        }
    }
}
