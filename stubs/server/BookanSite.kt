// Part of the stub server (see StubServer.kt): Bookan's JSON API, on the host that the extension's icon names. Its
// answers are computed from the catalogue: a category's albums, search, and an album's chapters, whose file is the
// audio URL itself; every list pages until an empty one.
package stubs

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object BookanSite : AudiobookSite() {
    private const val BASE = "https://img.anfensi.com"
    override val hosts = listOf("img.anfensi.com")

    private fun StubCall.list(items: JsonArrayBuilder.() -> Unit) =
        json(buildJsonObject { putJsonObject("data") { putJsonArray("list", items) } }.toString())

    private fun StubCall.albums(books: List<Book>, page: Int) = list {
        Catalogue.page(books, page, LIST_PAGE).forEach { book ->
            addJsonObject { put("name", book.title); put("id", book.id.toString()); put("cover", BASE + book.cover) }
        }
    }

    override fun handle(call: StubCall) {
        val query = call.query()
        val page = query["page"]?.toIntOrNull() ?: 1
        when (call.path) {
            "/radio/lists" -> call.albums(Catalogue.genre(query["category_id"]?.toIntOrNull() ?: return), page)
            "/radio/search" -> call.albums(Catalogue.search(query["keyword"].orEmpty()), page)
            "/radio/playlist" -> {
                val book = query["id"]?.toIntOrNull()?.let { Catalogue.book(it) } ?: return
                call.list {
                    book.chapterPage(page).forEach { n ->
                        addJsonObject { put("title", book.chapterTitle(n)); put("file", audioUrl(BASE, book, n)) }
                    }
                }
            }
        }
    }
}
