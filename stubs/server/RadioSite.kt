// Part of the stub server (see StubServer.kt): radio.valvimex.dev, the station catalogue of RadioExtension,
// read from stubs/stations.json (genres and their stations). Genre n has id n + 1, its k-th station id
// (n + 1) * 100 + k; each station streams the stub's audio.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

object RadioSite : Site {
    override val hosts = listOf("radio.valvimex.dev")
    private const val PAGE_SIZE = 2

    val genres: Map<String, List<String>> by lazy {
        (Json.parseToJsonElement(File("stubs/stations.json").readText()) as JsonObject)
            .mapValues { (_, stations) -> stations.jsonArray.map { it.jsonPrimitive.content } }
    }

    override fun handle(call: StubCall) {
        val parts = call.path.split('/')
        when {
            call.path == "/genres" -> call.json(buildJsonObject {
                put("hits", buildJsonArray {
                    genres.keys.forEachIndexed { n, name -> add(buildJsonObject { put("id", n + 1); put("name", name) }) }
                })
            }.toString())
            parts.size == 4 && parts[1] == "genres" && parts[3] == "stations" -> {
                val id = parts[2].toIntOrNull() ?: return
                val stations = genres.values.elementAtOrNull(id - 1) ?: return
                val page = call.query()["page"]?.toIntOrNull() ?: 1
                call.json(buildJsonArray {
                    stations.withIndex().toList().let { Catalogue.page(it, page, PAGE_SIZE) }.forEach { (k, name) ->
                        add(buildJsonObject {
                            put("id", id * 100 + k)
                            put("name", name)
                            put("url", "https://radio.valvimex.dev/audio/station/${id * 100 + k}.wav")
                        })
                    }
                }.toString())
            }
        }
    }
}
