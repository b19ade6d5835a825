// Stand-in for coil's disk LRU cache (coil is not a dependency): one file per key under [directory] and a journal
// of the keys and sizes; past [maxSize] the least recently used go, in the cleanup that set() launches in
// [cleanupScope] (DiskLruCache$launchCleanup$1 case 0, src/main/java), which also rewrites a long journal.
package coil3.disk

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.appendingSink
import okio.buffer
import okio.sink

class DiskLruCache(private val directory: File, private val maxSize: Long, private val cleanupScope: CoroutineScope) {
    val lock = Any()
    private val journal = File(directory, "journal")
    private val sizes = LinkedHashMap<String, Long>(0, 0.75f, true)
    var size = 0L
        private set
    var journalWriter: BufferedSink? = null
    var initialized = false
    var closed = false
    var operationsSinceRewrite = 0
    var mostRecentTrimFailed = false
    var mostRecentRebuildFailed = false

    /** Reads the journal back: "CLEAN key size" keeps a key, "REMOVE key" drops it. */
    private fun initialize() {
        if (initialized) return
        directory.mkdirs()
        if (journal.exists()) journal.forEachLine { line ->
            val (op, key) = line.split(' ')
            if (op == "CLEAN") sizes[key] = line.substringAfterLast(' ').toLong() else sizes.remove(key)
            operationsSinceRewrite++
        }
        size = sizes.values.sum()
        journalWriter = journal.appendingSink().buffer()
        initialized = true
    }

    /** Keeps [bytes] under [key], a file name. */
    operator fun set(key: String, bytes: ByteArray): Unit = synchronized(lock) {
        initialize()
        File(directory, key).writeBytes(bytes)
        size += bytes.size - (sizes.put(key, bytes.size.toLong()) ?: 0L)
        journalWriter!!.writeUtf8("CLEAN $key ${bytes.size}\n").flush()
        operationsSinceRewrite++
        if (size > maxSize || operationsSinceRewrite >= 2000) {
            @Suppress("UNCHECKED_CAST")
            cleanupScope.launch(block = `DiskLruCache$launchCleanup$1`(this, null, 0) as suspend CoroutineScope.() -> Unit)
        }
        Unit
    }

    operator fun get(key: String): ByteArray? = synchronized(lock) {
        initialize()
        if (sizes[key] == null) null else File(directory, key).readBytes()
    }

    fun trimToSize() {
        while (size > maxSize) {
            val key = sizes.keys.first()
            File(directory, key).delete()
            size -= sizes.remove(key)!!
            journalWriter!!.writeUtf8("REMOVE $key\n").flush()
            operationsSinceRewrite++
        }
    }

    /** Writes a journal of the keys kept now, in place of the old one. */
    fun writeJournal() {
        journalWriter?.close()
        val rewritten = File(directory, "journal.tmp")
        rewritten.sink().buffer().use { sink -> sizes.forEach { (key, size) -> sink.writeUtf8("CLEAN $key $size\n") } }
        rewritten.renameTo(journal)
        journalWriter = journal.appendingSink().buffer()
        operationsSinceRewrite = 0
        mostRecentRebuildFailed = false
    }

    fun close() = synchronized(lock) {
        closed = true
        journalWriter?.close()
    }
}
