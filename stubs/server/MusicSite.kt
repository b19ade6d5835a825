// Part of the stub server (see StubServer.kt): the music sites whose pages ShiDaiApi, AiTingApi, WuYouApi and
// WuMingApi scrape, all with the same paths and page shapes. A catalogue book is a playlist (album) whose
// chapters are its songs; a singer is a narrator, whose page lists the chapters of their books.
package stubs

import com.sun.net.httpserver.HttpsExchange
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * One music site. The n-th key of [music] (song lists) and of [radio] (radio lists) shows the catalogue's genre n;
 * the "hot" radio list and the "redian" ranking order books by their number of chapters. The home page answers a
 * visit that comes less than 0.8 s after the last with a script redirect, as a site that limits an IP does.
 */
open class MusicSite(
    final override val hosts: List<String>,
    private val music: Map<String, String>,
    private val radio: Map<String, String>,
) : Site {
    private var lastHome = 0L

    override fun handle(call: StubCall) {
        val base = (if (call.exchange is HttpsExchange) "https://" else "http://") + call.header("Host")
        val path = call.path
        val parts = path.removeSuffix(".html").split('/')
        val last = parts.last().toIntOrNull() ?: 1
        val html = when {
            path == "/favicon.ico" || path.startsWith("/cover/") -> return call.respond(200, picture, "image/png")
            path == "/" -> if (tooSoon()) "<script>window.location.href=\"/\";</script>" else
                list("play_list", Catalogue.books.map { song(it, it.chapters, base) }) +
                    list("singer_list", narrators.mapIndexed { i, name -> item(name, "/singer/$i.html", "$base/cover/s$i.png") }) +
                    list("lkpic_list", Catalogue.books.map { album(it, base) })
            parts[1] == "gdlist" -> albums(genre(music, parts[2]), last, base)
            parts[1] == "radiolist" -> albums(if (parts[2] == "hot") hot(Catalogue.books) else genre(radio, parts[2]), last, base)
            parts[1] == "rank" -> albums(if (parts[3] == "redian") hot(genre(radio, parts[2])) else emptyList(), last, base)
            parts[1] == "playlist" -> songs(listOfNotNull(Catalogue.book(last)), base) ?: return
            parts[1] == "singer" -> songs(Catalogue.books.filter { it.narrator == narrators.getOrNull(last) }, base) ?: return
            path == "/so.php" -> {
                val found = Catalogue.search(call.query()["wd"].orEmpty())
                val page = call.query()["page"]?.toIntOrNull() ?: 1
                val chapters = found.flatMap { book -> (1..book.chapters).map { song(book, it, base) } }
                list("play_list", Catalogue.page(chapters, page, 10)) + albums(found, page, base)
            }
            path == "/style/js/play.php" && call.method == "POST" -> {
                val (id, n) = call.form()["id"].orEmpty().split('_').map { it.toIntOrNull() } + null
                val book = Catalogue.book(id ?: 0)?.takeIf { n in 1..it.chapters } ?: return
                return call.json(buildJsonObject {
                    put("title", book.chapterTitle(n!!))
                    put("url", "$base/audio/${id}_$n.wav")
                }.toString())
            }
            else -> return
        }
        call.respond(200, "<html><body>$html</body></html>")
    }

    @Synchronized
    private fun tooSoon(): Boolean {
        val now = System.currentTimeMillis()
        return (now - lastHome < 800).also { lastHome = now }
    }

    private val narrators get() = Catalogue.books.map { it.narrator }.distinct()

    private fun genre(categories: Map<String, String>, key: String) =
        categories.keys.indexOf(key).let { if (it < 0) emptyList() else Catalogue.genre(it) }

    private fun hot(books: List<Book>) = books.sortedByDescending { it.chapters }

    private fun albums(books: List<Book>, page: Int, base: String) =
        list("lkpic_list mt", Catalogue.page(books, page, 2).map { album(it, base) })

    private fun songs(books: List<Book>, base: String) = if (books.isEmpty()) null else
        list("play_list mt", books.flatMap { book -> (1..book.chapters).map { song(book, it, base) } })

    private fun album(book: Book, base: String) = item(book.title, "/playlist/${book.id}.html", "$base/cover/${book.id}.png")

    private fun song(book: Book, n: Int, base: String) =
        item(book.chapterTitle(n), "/mp3/${book.id}_$n.html", "$base/cover/${book.id}.png")

    private fun item(title: String, link: String, image: String) =
        """<li><div class="pic"><img src="$image"></div><div class="name"><a href="$link" title="$title">$title</a></div></li>"""

    private fun list(classes: String, items: List<String>) = """<div class="$classes"><ul>${items.joinToString("")}</ul></div>"""

    companion object {
        /** The picture every cover and icon of the stub sites shows: a plain grey square. */
        val picture: ByteArray by lazy {
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            image.graphics.apply { color = java.awt.Color.GRAY; fillRect(0, 0, 16, 16) }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
