package dev.valvimex.echo.ui.feed

import androidx.paging.ChannelFlowCollector
import dev.valvimex.echo.App
import dev.valvimex.echo.common.models.Feed
import dev.valvimex.echo.common.models.Tab
import dev.valvimex.echo.utils.Serializer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer

/**
 * One feed of a screen: the result of its last load and the tab shown. The chosen tab is kept in the app's context
 * cache (context/selected_tab/<hash of the feed id>), so that each load of the feed comes back on it.
 */
class FeedData(val feedId: String, val app: App, scope: CoroutineScope, private val getFeed: suspend () -> Feed<*>) {
    class State(val feed: Feed<*>?)

    /** The result of the last load; null before the first. */
    val state = MutableStateFlow<Result<State>?>(null)
    val selectedTabFlow = MutableStateFlow<Tab?>(null)

    init {
        // each result with the one before it: the tab is chosen again among the tabs of the newest feed
        scope.launch {
            state.runningFold<Result<State>?, Pair<Result<State>?, Result<State>?>>(null to null) { last, new -> last.second to new }
                .collect(ChannelFlowCollector(this@FeedData, 10))
        }
    }

    suspend fun load() {
        state.value = runCatching { State(getFeed()) }
    }

    fun selectTab(tab: Tab) {
        selectedTabFlow.value = tab
        val dir = File(app.context.cacheDir, "context/selected_tab").apply { mkdirs() }
        File(dir, feedId.hashCode().toString()).writeText(Serializer.json.encodeToString(String.serializer(), tab.id))
    }
}
