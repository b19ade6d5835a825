// Part of the stub server (see StubServer.kt): the small music catalogue that the Jellyfin-like and
// Saavn-like sites answer from, read from stubs/music.json (artists, albums with their tracks, playlists).
package stubs

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
data class MusicArtist(val name: String, val followers: Long)

@Serializable
data class MusicAlbum(val title: String, val artist: Int, val tracks: List<String>)

@Serializable
data class MusicData(val artists: List<MusicArtist>, val albums: List<MusicAlbum>, val playlists: List<String>)

/** An artist, album, playlist or track; ids are made from the places in the data file. */
data class MusicItem(
    val id: String,
    val name: String,
    val artist: MusicItem? = null,
    val album: String? = null,
    val followers: Long = 0,
)

object Music {
    private val data: MusicData by lazy {
        Json.decodeFromString(MusicData.serializer(), File("stubs/music.json").readText())
    }
    val artists by lazy { data.artists.mapIndexed { i, it -> MusicItem("ar$i", it.name, followers = it.followers) } }
    val albums by lazy { data.albums.mapIndexed { i, it -> MusicItem("al$i", it.title, artists[it.artist]) } }
    val playlists by lazy { data.playlists.mapIndexed { i, it -> MusicItem("pl$i", it) } }
    val tracks by lazy {
        data.albums.flatMapIndexed { i, album ->
            album.tracks.mapIndexed { j, it -> MusicItem("tr$i-$j", it, artists[album.artist], album.title) }
        }
    }

    /** The items whose name contains the query, in any case. */
    fun search(items: List<MusicItem>, query: String) = items.filter { it.name.contains(query, ignoreCase = true) }
}
