// Part of the stub server (see StubServer.kt): a Jellyfin-like media server on a port of its own. Users log in
// with a catalogue user's name and password and get a token, which later calls send as X-Emby-Token; the
// user's items are listed by type, filtered by SearchTerm and sorted by name. Field names are camelCase,
// as the extension's DTOs declare them.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object JellyfinSite : Site {
    override val port = 8096

    private val types
        get() = mapOf("MusicAlbum" to Music.albums, "MusicArtist" to Music.artists, "Playlist" to Music.playlists, "Audio" to Music.tracks)

    private val tokens = ConcurrentHashMap<String, String>()

    private fun userId(name: String) = UUID.nameUUIDFromBytes(name.toByteArray()).toString().replace("-", "")

    override fun handle(call: StubCall) {
        if (call.method == "POST" && call.path == "/Users/AuthenticateByName") return login(call)
        val user = tokens[call.header("X-Emby-Token")] ?: return call.respond(401, "token required")
        val match = Regex("/Users/([^/]+)/Items").matchEntire(call.path) ?: return
        if (match.groupValues[1] != userId(user)) return call.respond(401, "not this user's items")
        val query = call.query()
        val type = query["IncludeItemTypes"]
        val all = types[type] ?: return call.respond(400, "unknown item type $type")
        val sorted = Music.search(all, query["SearchTerm"].orEmpty()).sortedBy { it.name }
        val items = if (query["SortOrder"] == "Descending") sorted.reversed() else sorted
        call.json(buildJsonObject {
            putJsonArray("items") {
                for (item in items) addJsonObject {
                    put("id", item.id)
                    put("name", item.name)
                    put("type", type)
                    item.artist?.let { artist -> putJsonArray("artists") { add(artist.name) } }
                    item.album?.let { put("album", it) }
                }
            }
            put("totalRecordCount", items.size)
            put("startIndex", 0)
        }.toString())
    }

    private fun login(call: StubCall) {
        val body = Json.parseToJsonElement(call.text()).jsonObject
        val name = body["Username"]?.jsonPrimitive?.content
        if (name == null || !Catalogue.login(name, body["Pw"]?.jsonPrimitive?.content)) {
            return call.respond(401, "wrong user name or password")
        }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = name
        call.json(buildJsonObject {
            put("accessToken", token)
            putJsonObject("user") {
                put("id", userId(name))
                put("name", name)
            }
        }.toString())
    }
}
