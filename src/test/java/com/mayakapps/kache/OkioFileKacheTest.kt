/*
 * Checks two classes. OkioFileKacheLambda2 is used as a SQLite cursor factory that binds a query's
 * arguments. OkioFileKacheLambda1 is built with three numbers: one forwards a call, one checks a
 * coroutine context element by element, and one completes a deferred from a future's outcome.
 */
package com.mayakapps.kache

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import java.io.IOException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OkioFileKacheTest {
    @Test
    fun theCursorFactoryBindsTheArgumentsOfItsQuery() {
        // create(null) opens an in-memory database, so nothing persists between tests.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (n INTEGER)")
        (1..3).forEach { db.execSQL("INSERT INTO t VALUES (?)", arrayOf(it)) }
        val query = SimpleSQLiteQuery("SELECT n FROM t WHERE n > ?", arrayOf(1))
        val factory = SQLiteDatabase.CursorFactory { database, driver, table, sqlQuery -> OkioFileKacheLambda2(query, 1)(database, driver, table, sqlQuery) as Cursor }
        // The selection arguments are null here, so rows 2 and 3 can only come from the factory
        // binding 1 from query into the n > ? placeholder.
        db.rawQueryWithFactory(factory, query.sql, null, "t").use { cursor ->
            assertEquals(listOf(2, 3), List(cursor.count) { cursor.moveToPosition(it); cursor.getInt(0) })
        }
    }

    @Test
    fun mergedCoroutineLambdas() = runBlocking {
        var called: Pair<Any?, Any?>? = null
        assertEquals("v", OkioFileKacheLambda1({ index: Int, value: Any? -> called = index to value }, 15)(3, "v"))
        assertEquals(3 to "v", called)

        // a flow's check of its emission context: the collecting context's own elements count, others do not pass
        val check = OkioFileKacheLambda1(coroutineContext, 16)
        val counted = coroutineContext.fold(0) { count, element -> check(count, element) as Int }
        assertEquals(coroutineContext.fold(0) { count, _ -> count + 1 }.toLong(), counted.toLong())
        // runBlocking's context has no CoroutineName element, so this key is absent and gives
        // Int.MIN_VALUE rather than a count.
        assertEquals(Int.MIN_VALUE, check(0, CoroutineName("other")))
        assertThrows(IllegalStateException::class.java) { check(0, Job()) }

        // a future's outcome completes the deferred
        val done = CompletableDeferred<Any?>()
        CompletableFuture.completedFuture<Any?>("done").handle { value, error -> OkioFileKacheLambda1(done, 17)(value, error) }
        assertEquals("done", done.await())
        val failed = CompletableDeferred<Any?>()
        // thenApply wraps the failure in a CompletionException, yet the awaited message is "lost",
        // so the handler passes on the underlying cause.
        CompletableFuture.failedFuture<Any?>(IOException("lost")).thenApply { it }.handle { value, error -> OkioFileKacheLambda1(failed, 17)(value, error) }
        assertEquals("lost", runCatching { failed.await() }.exceptionOrNull()?.message)
    }
}
