/*
 * Checks ChannelFlowCollector, whose emit does different work for each target and number it is
 * built with: channel and producer sends, paging events, DataStore refresh, download statuses,
 * Firebase session storage and the context cache. Each case builds collectors directly, emits
 * inside runBlocking, then inspects the target's state.
 */
package androidx.paging

import androidx.datastore.core.Data
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import com.azhon.appupdate.base.bean.DownloadStatus
import com.azhon.appupdate.service.DownloadService
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SessionDetails
import com.google.firebase.sessions.SharedSessionRepositoryImpl
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelFlowCollectorTest {
    @Test
    fun channelsAndPagingEventsGetTheirValues() = runBlocking {
        // The channel is buffered so emit can send without suspending. With a rendezvous channel
        // the send would wait for a receive that only comes after it, and runBlocking's single
        // thread would hang.
        val channel = Channel<Any?>(10)
        ChannelFlowCollector(channel).emit("sent")
        assertEquals("sent", channel.receive())
        // The producer runs as a child coroutine once receive suspends the test body, so its emit
        // reaches the produced channel.
        val produced = produce<Any?> { ChannelFlowCollector(this, 2).emit("produced") }
        assertEquals("produced", produced.receive())
        val retry = Channel<Unit>(Channel.CONFLATED)
        ChannelFlowCollector(retry, 5).emit(Unit)
        assertEquals(Unit, retry.receive())

        // a page event goes into the fetcher's channel, and is dropped once that is closed
        val event = PageEvent.StaticList(listOf(1, 2))
        val events = Channel<PageEvent<*>>(10)
        ChannelFlowCollector(SimpleProducerScopeImpl(events), 4).emit(event as Any)
        assertSame(event, events.receive())
        events.close()
        // Emitting into the closed channel must return quietly, because a thrown
        // ClosedSendChannelException would fail the test.
        ChannelFlowCollector(SimpleProducerScopeImpl(events), 4).emit(event as Any)

        // a cached flow sends each event out and keeps it, in order
        val cached = CachedPageEventFlow<Any>()
        // Started undispatched so the collector is subscribed to the shared flow before the first
        // emit; a dispatched start might subscribe too late to see it.
        val collected = async(start = CoroutineStart.UNDISPATCHED) { cached.mutableSharedSrc.first() }
        val indexed = IndexedValue(0, event)
        ChannelFlowCollector(cached, 3).emit(indexed)
        ChannelFlowCollector(cached, 3).emit(IndexedValue(1, event))
        assertSame(indexed, collected.await())
        assertEquals(listOf(0, 1), cached.pageController.events.map { it.index })
    }

    @Test
    fun libraryStatesFollowTheirEvents() = runBlocking {
        // DataStore: read again on a notification, unless the store is final
        val file = File(RuntimeEnvironment.getApplication().filesDir, "store").apply { writeText("1") }
        val store = DataStoreImpl(file) { String(it).toInt() }
        ChannelFlowCollector(store, 1).emit(Unit)
        assertEquals(Data(1), store.inMemoryCache.currentState)
        file.writeText("2")
        // The file now holds "2", so a re-read would give Data(2). The state staying Final after
        // the emit shows that a final store does not leave that state on a notification.
        store.inMemoryCache.currentState = Final(IOException("closed"))
        ChannelFlowCollector(store, 1).emit(Unit)
        assertTrue(store.inMemoryCache.currentState is Final)

        // AppUpdate: each download status reaches its handler
        var installed: File? = null
        val service = DownloadService { installed = it }
        val download = ChannelFlowCollector(service, 6)
        download.emit(DownloadStatus.Start)
        download.emit(DownloadStatus.Downloading(100, 40))
        assertEquals(40, service.progress)
        download.emit(DownloadStatus.Done(file))
        assertSame(file, installed)
        download.emit(DownloadStatus.Error(IOException("lost")))
        assertEquals("lost", service.error?.message)
        // Cancel has no check; the emit only has to complete without throwing.
        download.emit(DownloadStatus.Cancel)

        // Firebase sessions: the data is stored before the subscribers hear of it
        val heard = mutableListOf<String>()
        lateinit var repository: SharedSessionRepositoryImpl
        // repository is lateinit because the subscriber reads it. Each call records the id it
        // hears and the stored session id, so "s2/s2" shows the data was stored first, where
        // notifying before storing would give "s2/s1".
        repository = SharedSessionRepositoryImpl(SessionData(SessionDetails("s1")), listOf { id, _ -> heard += id + "/" + repository.localSessionData.sessionDetails.sessionId })
        ChannelFlowCollector(repository, 7).emit(SessionData(SessionDetails("s2")))
        assertEquals(listOf("s2/s2"), heard)
    }

    @Test
    fun anIntIsSavedInTheContextCacheWhichKeepsUnder50MiB() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val dir = File(context.cacheDir, "context/Integer").apply { mkdirs() }
        val old = File(dir, "old").apply { writeBytes(ByteArray(50 * 1024 * 1024 + 1)); setLastModified(1000) }
        // 7.9 is written as "7", which shows truncation rather than rounding. The file of 50 MiB
        // plus one byte with an old modification time is gone afterwards.
        ChannelFlowCollector(context, 9).emit(7.9)
        assertEquals("7", File(dir, "-8103523").readText())
        assertFalse(old.exists())
        // The same file name is used for 3, so a later Int replaces the earlier one.
        ChannelFlowCollector(context, 9).emit(3)
        assertEquals("3", File(dir, "-8103523").readText())
    }
}
