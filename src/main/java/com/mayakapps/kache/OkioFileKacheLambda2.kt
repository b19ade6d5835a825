/*
 * Packs four-argument callbacks into one class chosen by an integer. Selector 0 handles a change
 * to a cache entry: when the new value is null, the entry's file and its .tmp companion are
 * deleted, and a coroutine keyed by the entry is started in the cache's creation scope. Every
 * other selector acts as a cursor factory. It copies the captured query's bindings into the SQLite
 * query, then builds a cursor from the driver, the table name and that query.
 */
package com.mayakapps.kache

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import androidx.paging.`PageFetcher$flow$1`
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Four-argument lambdas sharing one class: [classId] selects the body, [captured] is the captured value.
 */
class OkioFileKacheLambda2(
  val captured: Any?,
  val classId: Int,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

  override fun invoke(
    value: Any?,
    value2: Any?,
    value3: Any?,
    value4: Any?,
  ): Any? =
    when (classId) {
      0 -> {
        val kache = captured as OkioFileKache
        val key = value2 as String
        val oldValue = value3 as String
        // No new value: the entry is gone, so its files are deleted
        if (value4 == null) {
          kache.fileSystem.delete(kache.filesDirectory.resolve(oldValue))
          // The .tmp companion is removed as well, and Okio's delete does not fail by default when
          // a file is missing.
          kache.fileSystem.delete(kache.filesDirectory.resolve(oldValue + ".tmp"))
          // UNDISPATCHED starts the coroutine on this thread and runs it up to its first
          // suspension before this callback returns.
          kache.creationScope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = `PageFetcher$flow$1`(kache, key, null, 20) as suspend CoroutineScope.() -> Unit,
          )
        }
        Unit
      }

      else -> {
        val query = value4 as SQLiteQuery
        (captured as SupportSQLiteQuery).bindTo(object : SupportSQLiteProgram {
          // Each binding call is forwarded unchanged, so the indexes chosen by the captured query
          // reach the SQLite query as they are.
          override fun bindNull(index: Int) = query.bindNull(index)
          override fun bindLong(index: Int, value: Long) = query.bindLong(index, value)
          override fun bindDouble(index: Int, value: Double) = query.bindDouble(index, value)
          override fun bindString(index: Int, value: String) = query.bindString(index, value)
          override fun bindBlob(index: Int, value: ByteArray) = query.bindBlob(index, value)
          override fun clearBindings() = query.clearBindings()
          override fun close() = query.close()
        })
        SQLiteCursor(
          value2 as SQLiteCursorDriver,
          value3 as String?,
          query,
        )
      }
    }
}
