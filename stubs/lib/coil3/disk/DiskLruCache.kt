// Stand-in for coil's disk LRU cache (coil is not a dependency): the state that the cleanup works on
// (DiskLruCache$launchCleanup$1 case 0, src/main/java): one file per key under [directory], listed with its size
// from the least to the most recently used; trimToSize drops the least recently used past [maxSize], and
// writeJournal rewrites the journal with the keys kept.
package coil3.disk

import java.io.File
import okio.BufferedSink
import okio.appendingSink
import okio.buffer
import okio.sink

class DiskLruCache(private val directory: File, private val maxSize: Long) {
    val lock = Any()
    private val journal = File(directory, "journal")
    private val sizes = LinkedHashMap<String, Long>(0, 0.75f, true)
    private var size = 0L
    var journalWriter: BufferedSink? = null
    var initialized = false
    var closed = false
    var operationsSinceRewrite = 0
    var mostRecentTrimFailed = false
    var mostRecentRebuildFailed = false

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
        directory.mkdirs()
        val rewritten = File(directory, "journal.tmp")
        rewritten.sink().buffer().use { sink -> sizes.forEach { (key, size) -> sink.writeUtf8("CLEAN $key $size\n") } }
        rewritten.renameTo(journal)
        journalWriter = journal.appendingSink().buffer()
        operationsSinceRewrite = 0
        mostRecentRebuildFailed = false
    }
}
