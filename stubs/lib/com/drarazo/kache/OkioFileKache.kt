// Stand-in for the Kache file cache (file-kache, which the registry does not serve; this project has it under
// com.drarazo.kache): one file per key under [directory]/files, named by the key's SHA-256, listed in an in-memory
// LRU map (kache's InMemoryKache, a dependency) that sizes and drops entries through OkioFileKacheLambda1/2 case 0
// (src/main/java), and a journal that brings the entries back when the cache is opened again.
package com.drarazo.kache

import androidx.paging.`PageFetcher$flow$1`
import coil3.disk.`DiskLruCache$launchCleanup$1`
import com.mayakapps.kache.InMemoryKache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okio.FileSystem
import okio.Path
import okio.buffer

@Suppress("UNCHECKED_CAST")
class OkioFileKache(
    directory: Path,
    maxSize: Long,
    val creationScope: CoroutineScope,
    val fileSystem: FileSystem = FileSystem.SYSTEM,
) {
    val filesDirectory = directory / "files"
    private val journal = directory / "journal"
    private val journalLock = Mutex()
    private var redundantOperations = 0

    private val hashedKeys = InMemoryKache<String, String>(1000)
    private val underlying = InMemoryKache<String, String>(maxSize) {
        creationScope = this@OkioFileKache.creationScope
        sizeCalculator = OkioFileKacheLambda1(this@OkioFileKache, 0) as (String, String) -> Long
        onEntryRemoved = OkioFileKacheLambda2(this@OkioFileKache, 0) as (Boolean, String, String, String?) -> Unit
    }

    /** Brings back the entries that the journal lists ("CLEAN key file"; "REMOVE key" drops one) and whose files are there. */
    suspend fun open() {
        fileSystem.createDirectories(filesDirectory)
        if (!fileSystem.exists(journal)) return
        val files = LinkedHashMap<String, String>()
        fileSystem.read(journal) {
            generateSequence { readUtf8Line() }.forEach { line ->
                val parts = line.split(' ')
                if (parts[0] == "CLEAN") files[parts[1]] = parts[2] else files.remove(parts[1])
            }
        }
        files.filterValues { fileSystem.exists(filesDirectory / it) }.forEach { (key, file) -> underlying.put(key, file) }
    }

    /** The file kept for [key], or null. */
    suspend fun get(key: String): Path? = underlying.get(key)?.let { filesDirectory / it }

    /** Keeps the file that [write] makes for [key] (nothing when it gives false), and gives its path. */
    suspend fun put(key: String, write: suspend (Path) -> Boolean): Path? {
        val name = hashedKeys.getOrPut(key, `DiskLruCache$launchCleanup$1`(key, null, 5) as suspend (String) -> String?)!!
        val temporary = filesDirectory / "$name.tmp"
        if (!write(temporary)) {
            fileSystem.delete(temporary)
            return null
        }
        fileSystem.atomicMove(temporary, filesDirectory / name)
        underlying.put(key, name)
        appendJournal("CLEAN $key $name")
        return filesDirectory / name
    }

    suspend fun remove(key: String) {
        underlying.remove(key)
    }

    suspend fun writeRemove(key: String) = appendJournal("REMOVE $key")

    /** Rewrites the journal with just the entries kept now, once 2000 lines were added since it was last written. */
    suspend fun rebuildJournalIfRequired() = journalLock.withLock {
        if (redundantOperations < 2000) return@withLock
        val kept = underlying.getKeys().associateWith { underlying.getIfAvailable(it) }
        fileSystem.write(journal) { kept.forEach { (key, file) -> writeUtf8("CLEAN $key $file\n") } }
        redundantOperations = 0
    }

    private suspend fun appendJournal(line: String) = journalLock.withLock {
        fileSystem.appendingSink(journal).buffer().use { it.writeUtf8("$line\n") }
        redundantOperations++
    }
}
