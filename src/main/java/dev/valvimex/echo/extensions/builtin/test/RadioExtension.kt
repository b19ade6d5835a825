package dev.valvimex.echo.extensions.builtin.test

import dev.valvimex.echo.common.clients.ExtensionClient
import dev.valvimex.echo.common.clients.HomeFeedClient
import dev.valvimex.echo.common.clients.RadioClient
import dev.valvimex.echo.common.helpers.Page
import dev.valvimex.echo.common.helpers.PagedData
import dev.valvimex.echo.common.models.ExtensionType
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Feed.Companion.loadAll
import dev.valvimex.echo.common.models.Feed.Companion.toFeed
import dev.valvimex.echo.common.models.ImportType
import dev.valvimex.echo.common.models.Metadata
import dev.valvimex.echo.common.models.Radio
import dev.valvimex.echo.common.models.Shelf
import dev.valvimex.echo.common.models.Streamable
import dev.valvimex.echo.common.models.Track
import dev.valvimex.echo.common.models.User
import dev.valvimex.echo.common.settings.Setting
import dev.valvimex.echo.common.settings.Settings
import dev.valvimex.echo.extensions.builtin.alist.get
import dev.valvimex.echo.extensions.builtin.uc.SharedLambda
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * Radio from a station catalogue: each radio is a genre, listed on the home feed, and its tracks are the genre's
 * stations, live.
 */
class RadioExtension : ExtensionClient, RadioClient, HomeFeedClient {

    /** A station of the catalogue; [url] is its live stream. */
    @Serializable
    data class Station(val id: Long, val name: String, val url: String)

    companion object {
        private const val HOST = "https://radio.valvimex.dev"

        val metadata = Metadata(
            RadioExtension::class.java.simpleName,
            "",
            ImportType.BuiltIn,
            ExtensionType.MUSIC,
            "Radio",
            "Radio",
            "1.0.0",
            "Radio stations by genre",
            "Extension Author",
        )

        /** Replies carry fields that the models do not declare. */
        fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }

        /** A station as a track that streams it. */
        fun homeStreamingMediaMapper(station: Station) = Track(
            id = station.id.toString(),
            title = station.name,
            streamables = listOf(Streamable.server(station.url, 0, station.name)),
        )

        /** A listener's name as the user it logs in as. */
        fun loginInfoMapper(name: String) = User(id = name, name = name)
    }

    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = SharedLambda(13) as JsonBuilder.() -> Unit)

    private val client = OkHttpClient()

    private var settings: Settings? = null

    override suspend fun onInitialize() {}

    override suspend fun onExtensionSelected() {}

    override suspend fun getSettingItems(): List<Setting> = listOf()

    override fun setSettings(settings: Settings) {
        this.settings = settings
    }

    private suspend inline fun <reified T> fetch(url: String): T =
        json.decodeFromString(client.get(url.toHttpUrl()).body.string())

    /** The radios: the catalogue's genres. */
    override suspend fun loadHomeFeed(): Feed<Shelf> = PagedData.Single<Shelf> {
        fetch<Genre>("$HOST/genres").hits.map { Shelf.Item(Radio(it.id.toString(), it.name)) }
    }.toFeed()

    /** The radio as the catalogue names it: the genre of the radio's id, else the genre whose stations list that id. */
    override suspend fun loadRadio(radio: Radio): Radio {
        val genres = fetch<Genre>("$HOST/genres").hits
        val genre = genres.firstOrNull { it.id.toString() == radio.id }
            ?: genres.first { genre -> loadTracks(Radio(genre.id.toString())).loadAll().any { it.id == radio.id } }
        return radio.copy(id = genre.id.toString(), title = genre.name)
    }

    /** The genre's stations, page after page (from 1) until an empty page. */
    override suspend fun loadTracks(radio: Radio): Feed<Track> = PagedData.Continuous { continuation ->
        val page = continuation?.toInt() ?: 1
        val stations = fetch<List<Station>>("$HOST/genres/${radio.id}/stations?page=$page")
        Page(stations.map { SharedLambda(14)(it) as Track }, if (stations.isEmpty()) null else "${page + 1}")
    }.toFeed()
}
