// Stand-in for the Kache file cache (file-kache, which the registry does not serve): the state that
// OkioFileKacheLambda1/2 case 0 (src/main/java) work on: the files under [directory]/files, listed in an
// in-memory LRU map (kache's InMemoryKache, a dependency) that sizes and drops entries through those two bodies,
// and a journal of the removals (written by PageFetcher$flow$1, which the second's case 0 launches), rewritten
// with the entries kept once it grows long.
package com.mayakapps.kache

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

    private val underlying = InMemoryKache<String, String>(maxSize) {
        creationScope = this@OkioFileKache.creationScope
        sizeCalculator = OkioFileKacheLambda1(this@OkioFileKache, 0) as (String, String) -> Long
        onEntryRemoved = OkioFileKacheLambda2(this@OkioFileKache, 0) as (Boolean, String, String, String?) -> Unit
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
        fileSystem.createDirectories(filesDirectory)
        fileSystem.appendingSink(journal).buffer().use { it.writeUtf8("$line\n") }
        redundantOperations++
    }
}
