// Part of the stub server (see StubServer.kt): m.ting13.cc, the audiobook site that TingShu13 scrapes. Its pages
// and JSON are computed from the catalogue: home tabs, category lists, a book's chapter list, the episode page's
// meta tags, the play call that turns them into an audio URL, and the search API.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object Ting13Site : AudiobookSite() {
    override val hosts = listOf("m.ting13.cc")
    private const val BASE = "https://m.ting13.cc"

    override fun handle(call: StubCall) {
        val path = call.path
        val query = call.query()
        val pageNo = query["page"]?.toIntOrNull() ?: 1
        path.groups("/book/(\\w+)/lastupdate/(\\d+)\\.html")?.let { (slug, n) ->
            val genre = tingSlugs.indexOf(slug).takeIf { it >= 0 } ?: return
            val books = Catalogue.page(Catalogue.genre(genre), n.toInt(), LIST_PAGE)
            return call.respond(200, page(slug, "<ul class=\"list-works\">" + books.joinToString("") {
                "<li><a class=\"thumb\" href=\"/book/${it.id}.html\" title=\"${it.title}\"><img src=\"${it.cover}\"></a></li>"
            } + "</ul>"))
        }
        path.groups("/book/(\\d+)\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.respond(200, page(book.title, "<div class=\"book-des-title\"><h1>${book.title}</h1>" +
                "<span class=\"more\"><a href=\"/book/${book.id}/dir.html\">目录</a></span></div><p>${book.summary}</p>"))
        }
        path.groups("/book/(\\d+)/dir\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.respond(200, page(book.title, "<div class=\"play-list\" id=\"playlist\"><ul>" +
                book.chapterPage(pageNo).joinToString("") { "<li><a href=\"/play/${book.id}-$it.html\">${book.chapterTitle(it)}</a></li>" } +
                "</ul></div>"))
        }
        path.groups("/play/(\\d+)-(\\d+)\\.html")?.let { (id, n) ->
            val (book, number) = chapter(id, n) ?: return
            return call.respond(200, page(book.chapterTitle(number), "<h1>${book.chapterTitle(number)}</h1>",
                "<meta name=\"_b\" content=\"${book.id}\"><meta name=\"_p\" content=\"$number\">"))
        }
        when (path) {
            "/" -> call.respond(200, page("有声小说", Catalogue.books.partition { it.genre % 2 == 0 }.toList()
                .withIndex().joinToString("") { (i, books) ->
                    "<div class=\"tab-pane\" id=\"myTab_Content$i\"><ul>" + books.joinToString("") {
                        "<li class=\"module-slide-li\"><a class=\"thumb\" href=\"/book/${it.id}.html\" title=\"${it.title}\">" +
                            "<img data-original=\"${it.cover}\"></a><figcaption class=\"module-slide-caption\">${it.title}</figcaption></li>"
                    } + "</ul></div>"
                }))
            // the play call: the episode's book (nid) and chapter (cid), posted as JSON
            "/api/mapi/play" -> {
                val body = Json.parseToJsonElement(call.text()).jsonObject
                val (book, n) = chapter(body["nid"]!!.jsonPrimitive.content, body["cid"]!!.jsonPrimitive.content) ?: return
                call.json(buildJsonObject { put("url", audioUrl(BASE, book, n)) }.toString())
            }
            "/api/ajax/solist" -> call.json(buildJsonObject {
                putJsonArray("data") {
                    Catalogue.page(Catalogue.search(query["word"].orEmpty()), pageNo, LIST_PAGE).forEach { book ->
                        addJsonObject {
                            putJsonObject("novel") {
                                put("name", book.title)
                                put("cover", "//m.ting13.cc${book.cover}")
                                put("url", "/book/${book.id}.html")
                            }
                        }
                    }
                }
            }.toString())
        }
    }
}
