// Stand-in for androidx.paging internals (paging is not a dependency): the page event, the producer scope, the
// cached event flow with its page history, and the multicast paging data, as ChannelFlowCollector and
// DiskLruCache$launchCleanup$1 (src/main/java) reach them.
package androidx.paging

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** An event of a paged list; here only its whole-list form. */
sealed class PageEvent<T : Any> {
    data class StaticList<T : Any>(val data: List<T>) : PageEvent<T>()
}

/** The scope a page fetcher sends its events in: they go into [channel]. */
class SimpleProducerScopeImpl<T>(val channel: SendChannel<T>)

/** The history of a cached page event flow: every event, in order, for collectors that come later. */
class FlattenedPageController<T : Any> {
    private val lock = Mutex()
    val events = mutableListOf<IndexedValue<PageEvent<T>>>()

    suspend fun record(event: IndexedValue<PageEvent<T>>) = lock.withLock { events += event }
}

/** A page event flow that several collectors share: events go out on [mutableSharedSrc] and into [pageController]. */
class CachedPageEventFlow<T : Any> {
    val mutableSharedSrc = MutableSharedFlow<IndexedValue<PageEvent<T>>>()
    val pageController = FlattenedPageController<T>()
}

/** Paging data shared between collectors; its start hook has no tracker to tell. */
class MulticastedPagingData<T : Any>
