/*
 * Routes values from coroutine flows into one of many receivers, chosen by an integer tag fixed at
 * construction. The single emit(Any?) switches on classId and casts the stored receiver and the
 * value to the types that branch expects. It then either forwards the value to a channel or shared
 * flow, or applies it as a side effect: refreshing a data store cache, driving download callbacks,
 * updating session data, replacing a playlist item, caching an integer, or restoring a feed's
 * selected tab. Tags 3 and 4 delegate to the typed emit overloads, and a tag that does not match
 * the receiver fails at the cast.
 */
package androidx.paging

import android.content.Context
import androidx.datastore.core.DataStoreImpl
import androidx.datastore.core.Final
import androidx.media3.common.MediaItem
import com.azhon.appupdate.base.bean.DownloadStatus
import com.azhon.appupdate.service.DownloadService
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SharedSessionRepositoryImpl
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.playback.ShufflePlayer
import dev.valvimex.echo.ui.feed.FeedData
import dev.valvimex.echo.utils.Serializer
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import java.io.File

/**
 * Despite its name, channel holds the receiver for every branch, so classId must agree with its
 * real type.
 */
class ChannelFlowCollector(val channel: Any, val classId: Int) : FlowCollector<Any?> {

    /**
     * Tag 0 selects the branch that forwards each value to the SendChannel.
     */
    constructor(channel: SendChannel<*>) : this(channel, 0)

    suspend fun emit(event: PageEvent<*>) {
        // A closed channel makes the event silently dropped instead of failing the collector; send
        // still suspends while the channel is full.
        try {
            @Suppress("UNCHECKED_CAST")
            (this.channel as SimpleProducerScopeImpl<PageEvent<*>>).channel.send(event)
        } catch (e: ClosedSendChannelException) {
            // the consumer is gone, the event is dropped
        }
    }

    suspend fun emit(value: IndexedValue<PageEvent<Any>>) {
        @Suppress("UNCHECKED_CAST")
        val flow = this.channel as CachedPageEventFlow<Any>
        // The event goes to the shared source before the page controller records it; exceptions
        // from either call propagate.
        flow.mutableSharedSrc.emit(value)
        flow.pageController.record(value)
    }

    // classId selects which collector body handles the value
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (this.classId) {
            0 -> {
                (this.channel as SendChannel<Any?>).send(value)
            }

            1 -> {
                val impl = this.channel as DataStoreImpl<*>
                // The collected value is ignored; storage is reread only while the cache is not
                // already Final.
                if (impl.inMemoryCache.currentState !is Final) {
                    impl.readDataAndUpdateCache(true)
                }
            }

            2 -> {
                (this.channel as ProducerScope<Any?>).send(value)
            }

            3 -> {
                emit(value as IndexedValue<PageEvent<Any>>)
            }

            4 -> {
                emit(value as PageEvent<*>)
            }

            // trySend never suspends, and a failed send result is discarded.
            5 -> {
                (this.channel as Channel<Unit>).trySend(value as Unit)
            }

            6 -> {
                val service = this.channel as DownloadService
                // Each known status maps to one service callback, and other subtypes are ignored.
                when (val status = value as DownloadStatus) {
                    is DownloadStatus.Start -> service.start()
                    is DownloadStatus.Downloading -> service.downloading(status.max, status.progress)
                    is DownloadStatus.Done -> service.done(status.apk)
                    is DownloadStatus.Cancel -> service.cancel()
                    is DownloadStatus.Error -> service.error(status.e)
                    else -> {}
                }
            }

            7 -> {
                val data = value as SessionData
                val impl = this.channel as SharedSessionRepositoryImpl
                // The new data is stored before subscribers are notified, so they read the updated
                // session.
                impl.localSessionData = data
                impl.notifySubscribers(
                    data.sessionDetails.sessionId,
                    SharedSessionRepositoryImpl.NotificationType.GENERAL
                )
            }

            8 -> {
                val (old, new) = value as Pair<MediaItem, MediaItem>
                val player = this.channel as ShufflePlayer
                val list = player.original.toMutableList()
                // Only the first match is replaced, and original stays untouched when old is
                // absent. Example: [a, b, a] with Pair(a, c) becomes [c, b, a].
                val index = list.indexOf(old).takeIf { it != -1 }
                if (index != null) {
                    list[index] = new
                    player.original = list
                }
            }

            9 -> {
                val data: Int? = (value as Number).toInt()
                val context = this.channel as Context
                runCatching {
                    val id = (-8103523).toString()
                    val dir = File(context.cacheDir, "context/" + "Integer")
                    dir.mkdirs()
                    val file = File(dir, id)
                    // keep the cache folder under 50 MB by removing files one by one
                    var size = dir.walk().sumOf { it.length().toInt() }
                    // Each pass deletes the least recently modified entry and recomputes the
                    // total, until it is at most 52,428,800 bytes.
                    while (size > 50 * 1024 * 1024) {
                        val files = dir.listFiles()
                        files?.sortBy { it.lastModified() }
                        files?.firstOrNull()?.delete()
                        size = dir.walk().sumOf { it.length().toInt() }
                    }
                    // runCatching swallows any I/O or encoding failure, so the cache write is best
                    // effort.
                    file.writeText(Serializer.json.encodeToString(Int.serializer().nullable, data))
                }
            }

            else -> {
                val (first, second) =
                    value as Pair<Result<FeedData.State>?, Result<FeedData.State>?>
                // The second result wins when it succeeded; otherwise the first is used. Example:
                // (success s1, failure) gives s1.
                val state = second?.getOrNull() ?: first?.getOrNull()
                val tabs = state?.feed?.tabs
                val data = this.channel as FeedData
                var tab: Tab? = null
                if (tabs != null) {
                    val context = data.app.context
                    // Naming the file by the feed id's hash keeps a separate saved selection per
                    // feed.
                    val id = data.feedId.hashCode().toString()
                    val dir = File(context.cacheDir, "context/" + "selected_tab")
                    dir.mkdirs()
                    val file = File(dir, id)
                    val selected = if (file.exists()) runCatching {
                        val text = file.readText()
                        runCatching { Serializer.json.decodeFromString(String.serializer(), text) }
                            .getOrElse { throw Serializer.DecodingException(text, it) }
                    }.getOrNull() else null
                    // A missing or undecodable file, or an id matching no tab, falls back to the
                    // first tab.
                    tab = tabs.firstOrNull { it.id == selected } ?: tabs.firstOrNull()
                }
                // With no tabs available, null is published, clearing the selection.
                data.selectedTabFlow.value = tab
            }
        }
    }
}
