// Part of the stub server (see StubServer.kt): what the audiobook sites' pages share.
package stubs

abstract class AudiobookSite : Site {
    /** The groups of [pattern] when it matches the whole of this path, else null. */
    protected fun String.groups(pattern: String): List<String>? = Regex(pattern).matchEntire(this)?.groupValues?.drop(1)

    protected val Book.cover get() = "/cover/$id.jpg"

    /** Page [page] of this book's chapter numbers. */
    protected fun Book.chapterPage(page: Int) = Catalogue.page((1..chapters).toList(), page, CHAPTER_PAGE)

    /** The book and chapter number that "<book>-<n>" names, if that book has that chapter. */
    protected fun chapter(bookId: String, n: String): Pair<Book, Int>? {
        val book = bookId.toIntOrNull()?.let { Catalogue.book(it) } ?: return null
        return n.toIntOrNull()?.takeIf { it in 1..book.chapters }?.let { book to it }
    }

    /** The stream URL of a chapter: the stub serves every /audio/ path. */
    protected fun audioUrl(base: String, book: Book, n: Int) = "$base/audio/${book.id}-$n.wav"

    protected fun page(title: String, body: String, head: String = "") =
        "<!DOCTYPE html><html><head><title>$title</title>$head</head><body>$body</body></html>"

    companion object {
        /** The category slugs of m.ting13.cc and www.ting39.com; the n-th shows the catalogue's genre n. */
        val tingSlugs = listOf(
            "xhqh", "ysyz", "wxxx", "cyjk", "xytl", "khjj", "lsjs", "xdyq", "qcxy", "hxyq", "gdyq", "wxmz", "xcsh", "ertong", "xsqy",
        )

        /** Books on a list page, and chapters on a chapter page. */
        const val LIST_PAGE = 2
        const val CHAPTER_PAGE = 10
    }
}
