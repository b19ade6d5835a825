// Stand-in for androidx.datastore internals (DataStore is not a dependency): a store of one value read from a file,
// with the in-memory cache whose state ChannelFlowCollector case 1 (src/main/java) checks before it reads again.
package androidx.datastore.core

import java.io.File
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

sealed class State<T>
class UnInitialized<T> : State<T>()
data class Data<T>(val value: T) : State<T>()
data class ReadException<T>(val readException: Throwable) : State<T>()

/** The store is closed or broken for good: it is read no more. */
data class Final<T>(val finalException: Throwable) : State<T>()

class DataStoreInMemoryCache<T> {
    @Volatile
    var currentState: State<T> = UnInitialized()
}

/** A value kept in [file], turned into a [T] by [decode]. */
class DataStoreImpl<T>(private val file: File, private val decode: (ByteArray) -> T) {
    private val lock = Mutex()
    val inMemoryCache = DataStoreInMemoryCache<T>()

    /** Reads the file into the cache, holding the store's lock when [requireLock]; a failed read is kept as such. */
    suspend fun readDataAndUpdateCache(requireLock: Boolean) {
        val read = {
            inMemoryCache.currentState =
                try { Data(decode(file.readBytes())) } catch (e: IOException) { ReadException(e) }
        }
        if (requireLock) lock.withLock { read() } else read()
    }
}
