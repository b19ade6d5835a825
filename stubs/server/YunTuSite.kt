// Part of the stub server (see StubServer.kt): api-micro.yuntuys.com, the JSON API that YunTuApi calls, and
// library.yuntuys.com, which serves the extension's icon and the book covers. A login with a catalogue user (the
// password comes MD5-hashed) hands out a token; every /ytys/ call then needs "Authorization: YunTu.<token>".
package stubs

import dev.valvimex.echo.extensions.builtin.yuntu.model.YunTuConverter
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Its classes are YunTuConverter's: the n-th class id shows the catalogue's genre n. */
object YunTuSite : Site {
    override val hosts = listOf("api-micro.yuntuys.com", "library.yuntuys.com")
    private val tokens = ConcurrentHashMap.newKeySet<String>()

    override fun handle(call: StubCall) {
        val path = call.path
        val parts = path.split('/')
        val query = call.query()
        when {
            // Each cover path, whatever its host or book id, and the icon get the same picture
            // here, whereas the real library serves each book's own cover.
            path == "/favicon.ico" || path.startsWith("/cover/") -> call.respond(200, MusicSite.picture, "image/png")
            path == "/auth/ytys/v5/app/login" && call.method == "POST" -> {
                val body = kotlinx.serialization.json.Json.parseToJsonElement(call.text()).jsonObject
                val name = body["username"]?.jsonPrimitive?.content
                val password = body["password"]?.jsonPrimitive?.content
                val user = Catalogue.users.firstOrNull { it.name == name && md5(it.password) == password }
                val token = user?.let { UUID.randomUUID().toString().also { tokens += "YunTu.$it" } }
                reply(call, if (token == null) 401 else 200, token?.let(::JsonPrimitive))
            }
            !path.startsWith("/ytys/v5/") -> return
            call.header("Authorization") !in tokens -> reply(call, 401, null)
            path.startsWith("/ytys/v5/resource/") -> {
                val (type, page, size) = parts.drop(4)
                val books = when (type) {
                    "newest" -> Catalogue.books.sortedByDescending { it.id }
                    "hottest" -> Catalogue.books.sortedByDescending { it.chapters }
                    "class" -> classes.indexOf(query["classId"]).let { if (it < 0) emptyList() else Catalogue.genre(it) }
                    "search" -> Catalogue.search(query["search"].orEmpty())
                    else -> return
                }
                reply(call, 200, buildJsonObject {
                    put("list", buildJsonArray {
                        for (book in Catalogue.page(books, page.toInt(), size.toInt())) add(buildJsonObject {
                            put("name", book.title)
                            put("summary", book.summary)
                            // The play count is made up here as 100 per chapter rather than
                            // counted from real plays.
                            put("plays", "${book.chapters * 100}")
                            put("cover", "https://library.yuntuys.com/cover/${book.id}.png")
                            put("id", "${book.id}")
                        })
                    })
                    put("page", page.toInt())
                    put("size", size.toInt())
                    put("pages", (books.size + size.toInt() - 1) / size.toInt())
                    put("total", books.size)
                })
            }
            path.startsWith("/ytys/v5/sequel/pc/page/") -> {
                val book = Catalogue.book(query["resourceId"]?.toIntOrNull() ?: 0) ?: return reply(call, 404, null)
                val chapters = Catalogue.page((1..book.chapters).toList(), parts[6].toInt(), parts[7].toInt())
                reply(call, 200, buildJsonObject {
                    put("page", buildJsonObject {
                        put("list", buildJsonArray {
                            for (n in chapters) add(buildJsonObject { put("id", "${book.id}_$n"); put("name", book.chapterTitle(n)) })
                        })
                    })
                })
            }
            path.startsWith("/ytys/v5/sequel/pc/get/") -> {
                val (id, n) = parts[6].split('_').map { it.toIntOrNull() } + null
                val book = Catalogue.book(id ?: 0)?.takeIf { n in 1..it.chapters } ?: return reply(call, 404, null)
                reply(call, 200, buildJsonObject { put("source", "https://api-micro.yuntuys.com/audio/${book.id}_$n.wav") })
            }
        }
    }

    private val classes get() = YunTuConverter.getHomeLibraryTypes().keys.toList()

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun reply(call: StubCall, code: Int, data: JsonElement?) = call.json(buildJsonObject {
        put("code", code)
        put("message", if (code == 200) "ok" else "error $code")
        put("data", data ?: JsonNull)
    }.toString())
}
