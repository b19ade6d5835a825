package dev.valvimex.echo.common.models

import dev.valvimex.echo.common.helpers.PagedData

data class Tab(val id: String, val title: String)

/**
 * A feed shows its [tabs] and loads the data of the chosen one with [getPagedData]; a feed
 * without tabs is loaded with a null tab. Building a feed loads nothing.
 */
class Feed<T : Any>(
    val tabs: List<Tab>,
    val getPagedData: suspend (Tab?) -> Data<T>,
) {
    class Data<T : Any>(val pagedData: PagedData<T>)

    companion object {
        /** A feed with no tabs whose only content is this list. */
        fun <T : Any> List<T>.toFeed(): Feed<T> = PagedData.Single { this }.toFeed()

        /** A feed with no tabs backed by this paged data. */
        fun <T : Any> PagedData<T>.toFeed(): Feed<T> = Feed(emptyList()) { toFeedData() }

        fun <T : Any> PagedData<T>.toFeedData(): Data<T> = Data(this)

        fun <T : Any> List<T>.toFeedData(): Data<T> = PagedData.Single { this }.toFeedData()

        /** Every item of the feed's first tab (or of the feed, when it has none), across all pages. */
        suspend fun <T : Any> Feed<T>.loadAll(): List<T> =
            getPagedData(tabs.firstOrNull()).pagedData.loadAll()
    }
}
