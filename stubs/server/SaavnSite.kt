// Part of the stub server (see StubServer.kt): a Saavn-like music API on saavn.dev. Searches of songs,
// albums, artists and playlists filter the music catalogue by name and page it (page from 0, start = page
// times limit); the top artists are the ten with the most followers, listed by name.
package stubs

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object SaavnSite : Site {
    override val hosts = listOf("saavn.dev")

    override fun handle(call: StubCall) {
        if (call.path == "/api/artists/top") return call.json(buildJsonObject {
            put("status", "success")
            put("message", "top artists")
            putJsonArray("data") {
                for (artist in Music.artists.sortedByDescending { it.followers }.take(10).sortedBy { it.name }) {
                    addJsonObject {
                        put("id", artist.id)
                        put("name", artist.name)
                        put("follower_count", artist.followers)
                    }
                }
            }
        }.toString())
        val all = when (call.path) {
            "/api/search/songs" -> Music.tracks
            "/api/search/albums" -> Music.albums
            "/api/search/artists" -> Music.artists
            "/api/search/playlists" -> Music.playlists
            else -> return
        }
        val query = call.query()
        val found = Music.search(all, query["query"].orEmpty())
        val limit = query["limit"]?.toIntOrNull() ?: 10
        val start = (query["page"]?.toIntOrNull() ?: 0) * limit
        call.json(buildJsonObject {
            put("success", true)
            putJsonObject("data") {
                put("total", found.size)
                put("start", start)
                putJsonArray("results") { found.drop(start).take(limit).forEach { item(it) } }
            }
        }.toString())
    }

    private fun JsonArrayBuilder.item(item: MusicItem) = addJsonObject {
        put("id", item.id)
        put("name", item.name)
        item.artist?.let { artist ->
            putJsonArray("artists") {
                addJsonObject {
                    put("id", artist.id)
                    put("name", artist.name)
                }
            }
        }
    }
}
