// Part of the stub server (see StubServer.kt): lrclib.net's lyrics search. It answers any title with one
// result whose lyrics are computed from the title and artist asked for: the plain lines, and the same lines
// in LRC form, five seconds apart.
package stubs

import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object LrcLibSite : Site {
    override val hosts = listOf("lrclib.net")

    override fun handle(call: StubCall) {
        if (call.path != "/api/search") return
        val title = call.query()["track_name"].orEmpty()
        val artist = call.query()["artist_name"].orEmpty()
        val lines = listOf(title, artist, "$title $artist").filter { it.isNotBlank() }
        call.json(buildJsonArray {
            if (title.isNotBlank()) add(buildJsonObject {
                put("id", title.hashCode().toLong() and 0xffffff)
                put("trackName", title)
                put("artistName", artist)
                put("plainLyrics", lines.joinToString("\n"))
                put("syncedLyrics", lines.withIndex().joinToString("\n") { (i, line) -> "[00:%02d.00]%s".format(i * 5, line) })
            })
        }.toString())
    }
}
