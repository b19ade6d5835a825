// Part of the stub server (see StubServer.kt): m.ychy.org, the plain-http audiobook site that HaiYang scrapes. Its
// pages are GB18030, as the site's are, and computed from the catalogue: home sections, category lists, a book's
// playlist, the play page's script variables, the key call that turns them into an audio URL, and search, whose
// query comes GB18030 percent-encoded.
package stubs

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.nio.charset.Charset

object YchySite : AudiobookSite() {
    override val hosts = listOf("m.ychy.org")
    private val gb18030 = Charset.forName("GB18030")

    private fun StubCall.html(title: String, body: String) = respond(200, page(title, body), charset = gb18030)

    override fun handle(call: StubCall) {
        val path = call.path
        path.groups("/list/(\\d+)-(\\d+)\\.html")?.let { (id, n) ->
            val books = Catalogue.page(Catalogue.genre(id.toInt()), n.toInt(), LIST_PAGE)
            return call.html(id, "<section class=\"wrap downBox\"><div class=\"listBox\"><ul class=\"list-ul\">" +
                books.joinToString("") {
                    "<li><a href=\"/book/${it.id}.html\"><img src=\"${it.cover}\"></a>" +
                        "<p class=\"tit\">${it.title}</p><p class=\"author\">${it.author}</p></li>"
                } + "</ul></div></section>")
        }
        path.groups("/book/(\\d+)\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.html(book.title, "<div class=\"compress\" id=\"playlist\"><ul>" + (1..book.chapters).joinToString("") {
                "<li><a href=\"/play/${book.id}-$it.html\">${book.chapterTitle(it)}</a></li>"
            } + "</ul></div>")
        }
        // u is "<data>&<episode>&<type>"; the key call hands the three back with the book id
        path.groups("/play/(\\d+)-(\\d+)\\.html")?.let { (id, n) ->
            val (book, number) = chapter(id, n) ?: return
            return call.html(book.chapterTitle(number), "<script>var play_vid=\"${book.id}\";var u=\"${book.id}-$number&$number&1\";</script>")
        }
        when (path) {
            // six sections: the latest books, then one genre each
            "/" -> call.html("海洋听书", (0..5).joinToString("") { i ->
                "<section class=\"wrap module\"><ul>" + (if (i == 0) Catalogue.books else Catalogue.genre(i)).joinToString("") {
                    "<li><a href=\"/book/${it.id}.html\"><img src=\"${it.cover}\"><span>${it.title}</span><p>${it.author}</p></a></li>"
                } + "</ul></section>"
            })
            "/inc/ys_wdmcsoft_key.asp" -> {
                val form = call.form()
                val (book, n) = chapter(form["m_id"].orEmpty(), form["ujishu"].orEmpty()) ?: return
                if (form["uData"] != "${book.id}-$n" || form["utype"] != "1") return
                call.json(buildJsonObject { put("m_url", audioUrl("http://m.ychy.org", book, n)) }.toString())
            }
            "/search.asp" -> {
                val query = call.query(gb18030)
                val books = Catalogue.page(Catalogue.search(query["searchword"].orEmpty()), query["page"]?.toIntOrNull() ?: 1, LIST_PAGE)
                call.html("搜索", books.joinToString("") {
                    "<div class=\"bookbox\" bookid=\"${it.id}\"><div class=\"bookimg\"><img src=\"${it.cover}\"></div>" +
                        "<div class=\"bookname\">${it.title}</div><div class=\"author\">${it.author}</div></div>"
                })
            }
        }
    }
}
