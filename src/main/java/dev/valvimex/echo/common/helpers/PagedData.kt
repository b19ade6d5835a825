package dev.valvimex.echo.common.helpers

/** One page of items, and the token that loads the next one (null when this is the last). */
data class Page<T : Any>(val data: List<T>, val continuation: String?)

/** Items loaded lazily: nothing is fetched until a page is asked for. */
sealed class PagedData<T : Any> {
    /** Loads the page for a continuation token, starting with null. */
    abstract suspend fun loadPage(continuation: String?): Page<T>

    /** Every item, page after page, until a page has no continuation. */
    suspend fun loadAll(): List<T> {
        val all = mutableListOf<T>()
        var continuation: String? = null
        do {
            val page = loadPage(continuation)
            all += page.data
            continuation = page.continuation
        } while (continuation != null)
        return all
    }

    /** Pages by continuation token until the loader returns a null one. */
    class Continuous<T : Any>(val load: suspend (String?) -> Page<T>) : PagedData<T>() {
        override suspend fun loadPage(continuation: String?) = load(continuation)
    }

    /** Loads the whole list once, as a single page. */
    class Single<T : Any>(val load: suspend () -> List<T>) : PagedData<T>() {
        override suspend fun loadPage(continuation: String?) = Page(load(), null)
    }
}
