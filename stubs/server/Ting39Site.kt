// Part of the stub server (see StubServer.kt): www.ting39.com, the audiobook site that TingShu39 scrapes. Its pages
// are computed from the catalogue: home lists, category lists, a book page that links its directory, the directory's
// script redirect to the chapter list, the episode's player iframe, whose script names the audio URL, and search.
package stubs

object Ting39Site : AudiobookSite() {
    override val hosts = listOf("www.ting39.com")
    private const val BASE = "https://www.ting39.com"

    private fun item(book: Book) = "<li><a class=\"thumb\" href=\"/book/${book.id}.html\" title=\"${book.title}\">" +
        "<img data-original=\"${book.cover}\"></a></li>"

    override fun handle(call: StubCall) {
        val path = call.path
        val query = call.query()
        val pageNo = query["page"]?.toIntOrNull() ?: 1
        path.groups("/book/(\\w+)/lastupdate/(\\d+)\\.html")?.let { (slug, n) ->
            val genre = tingSlugs.indexOf(slug).takeIf { it >= 0 } ?: return
            val books = Catalogue.page(Catalogue.genre(genre), n.toInt(), LIST_PAGE)
            return call.respond(200, page(slug, "<ul class=\"list-works\">" + books.joinToString("") { item(it) } + "</ul>"))
        }
        path.groups("/book/(\\d+)\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.respond(200, page(book.title, "<h1>${book.title}</h1><div class=\"fr\">" +
                "<a class=\"dirurl\" href=\"/dir/${book.id}.html\">目录</a></div>"))
        }
        path.groups("/dir/(\\d+)\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.respond(200, page(book.title, "<script>location.href = \"/list/${book.id}.html\";</script>"))
        }
        path.groups("/list/(\\d+)\\.html")?.let { (id) ->
            val book = Catalogue.book(id.toInt()) ?: return
            return call.respond(200, page(book.title, "<div class=\"playlist\" id=\"playlist\"><ul>" +
                book.chapterPage(pageNo).joinToString("") { "<li><a href=\"/play/${book.id}-$it.html\">${book.chapterTitle(it)}</a></li>" } +
                "</ul></div>"))
        }
        path.groups("/play/(\\d+)-(\\d+)\\.html")?.let { (id, n) ->
            val (book, number) = chapter(id, n) ?: return
            return call.respond(200, page(book.chapterTitle(number), "<iframe id=\"play\" src=\"/player/${book.id}-$number.html\"></iframe>"))
        }
        // The player names the audio URL outright on even chapters, and through a url variable on odd ones.
        path.groups("/player/(\\d+)-(\\d+)\\.html")?.let { (id, n) ->
            val (book, number) = chapter(id, n) ?: return
            val audio = audioUrl(BASE, book, number)
            val (vars, mp3) = if (number % 2 == 0) "" to audio else "var url1='$BASE/audio';" to "'+url1+'" + audio.removePrefix("$BASE/audio")
            return call.respond(200, page(book.chapterTitle(number), "<script>$vars" +
                "\$(\"#jplayer\").jPlayer({ready:function(){\$(this).jPlayer(\"setMedia\",{mp3:'$mp3'}).jPlayer(\"play\");}});</script>"))
        }
        when (path) {
            "/" -> call.respond(200, page("有声小说", "<div class=\"quanben\">" + Catalogue.books.partition { it.genre % 2 == 0 }
                .toList().joinToString("") { books -> "<ul>" + books.joinToString("") { item(it) } + "</ul>" } + "</div>"))
            "/search.html" -> call.respond(200, page("搜索", "<ul class=\"list-works\">" +
                Catalogue.page(Catalogue.search(query["searchword"].orEmpty()), pageNo, LIST_PAGE).joinToString("") {
                    "<li><div class=\"list-imgbox\"><img data-original=\"${it.cover}\"></div>" +
                        "<div class=\"list-book-dt\"><a href=\"/book/${it.id}.html\">${it.title}</a></div>" +
                        "<span class=\"book-author\">${it.author}</span></li>"
                } + "</ul>"))
        }
    }
}
