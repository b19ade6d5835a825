// Part of the Kache file cache stand-in (see com/mayakapps/kache/OkioFileKache.kt), under the paging name the
// shrinker gave it: the coroutine that journals the removal of an entry.
package androidx.paging

import com.mayakapps.kache.OkioFileKache
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Body 20, the only one the project holds, runs for every [classId]. */
class `PageFetcher$flow$1`(
    private val kache: OkioFileKache,
    private val key: String,
    completion: Continuation<*>?,
    val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kache.writeRemove(key)
        kache.rebuildJournalIfRequired()
    }
}
