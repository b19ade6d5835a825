/*
 * Runs one of eleven coroutine bodies chosen by classId: disk-cache cleanup, request disposal,
 * logging, string hashing, back-stack and search-view actions, and launching a playlist load. Each
 * instance holds one captured object in target. create copies that object into a fresh instance
 * with the same classId. invoke builds that instance and starts it with a successful Unit result,
 * and invokeSuspend casts target back and runs the matching body. None of the bodies suspends, so
 * each returns its final value directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package coil3.disk

import androidx.lifecycle.viewModelScope
import androidx.paging.MulticastedPagingData
import androidx.work.Logger.LogcatLogger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.TAG
import coil3.request.ViewTargetRequestManager
import com.google.firebase.sessions.settings.SessionConfigs
import com.umeng.analytics.pro.i
import dev.valvimex.echo.extensions.ExtensionLoader
import dev.valvimex.echo.ui.extensions.login.LoginFragment
import dev.valvimex.echo.ui.playlist.save.SaveToPlaylistViewModel
import dev.valvimex.echo.utils.EditablePlaylistsLoader
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import okio.ByteString.Companion.encodeUtf8
import okio.blackholeSink
import okio.buffer

// Several suspend lambdas share this class; classId picks the body that runs.
class `DiskLruCache$launchCleanup$1` : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Fixed per instance. The first constructor gives 9, the second gives whatever id it is
     * passed, and any id outside 0 to 9 runs the else branch.
     */
    val classId: Int
    /**
     * The captured object the body works on. Only case 9 replaces it with the argument given to
     * create.
     */
    var target: Any? = null

    /**
     * Used only for case 9: target starts null and create fills it from its value argument.
     */
    constructor(arity: Int, completion: Continuation<*>?) : super(arity, completion as Continuation<Any?>?) {
        classId = 9
    }

    /**
     * Arity is always 2, matching the two-argument invoke.
     */
    constructor(value: Any?, completion: Continuation<*>?, id: Int) : super(2, completion as Continuation<Any?>?) {
        classId = id
        target = value
    }

    /**
     * Apart from case 9, value is ignored and the new instance reuses this instance's target, so
     * invoking twice runs the body twice on the same object.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (classId) {
            0 -> {
                `DiskLruCache$launchCleanup$1`(target as DiskLruCache?, completion, 0)
            }
            1 -> {
                `DiskLruCache$launchCleanup$1`(target as MulticastedPagingData<*>?, completion, 1)
            }
            2 -> {
                `DiskLruCache$launchCleanup$1`(target as WorkSpec?, completion, 2)
            }
            3 -> {
                `DiskLruCache$launchCleanup$1`(target as ViewTargetRequestManager?, completion, 3)
            }
            4 -> {
                `DiskLruCache$launchCleanup$1`(target as SessionConfigs?, completion, 4)
            }
            5 -> {
                `DiskLruCache$launchCleanup$1`(target as String?, completion, 5)
            }
            6 -> {
                `DiskLruCache$launchCleanup$1`(target as ExtensionLoader?, completion, 6)
            }
            7 -> {
                `DiskLruCache$launchCleanup$1`(target as LoginFragment?, completion, 7)
            }
            8 -> {
                `DiskLruCache$launchCleanup$1`(target as i?, completion, 8)
            }
            9 -> {
                val lambda = `DiskLruCache$launchCleanup$1`(2, completion)
                lambda.target = value as Result<*>?
                lambda
            }
            else -> {
                // Always rebuilds with id 10, so an instance made with any other unmatched id
                // becomes 10 after create.
                `DiskLruCache$launchCleanup$1`(target as SaveToPlaylistViewModel?, completion, 10)
            }
        } as Continuation<Unit>
    }

    /**
     * Each branch casts p1 to its expected type, so a wrong type throws before the body runs. The
     * cast value then reaches create, which discards it except in case 9.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                val scope = p1 as CoroutineScope?
                val continuation = p2 as Continuation<*>
                (create(scope, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            1 -> {
                val flowCollector = p1 as FlowCollector<*>?
                val continuation = p2 as Continuation<*>
                (create(flowCollector, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            2 -> {
                val constraintsState = p1 as ConstraintsState?
                val continuation = p2 as Continuation<*>
                (create(constraintsState, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            3 -> {
                val scope = p1 as CoroutineScope?
                val continuation = p2 as Continuation<*>
                (create(scope, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            4 -> {
                val sessionConfigs = p1 as SessionConfigs?
                val continuation = p2 as Continuation<*>
                (create(sessionConfigs, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            5 -> {
                val input = p1 as String?
                val continuation = p2 as Continuation<*>
                (create(input, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            6 -> {
                val extensions = p1 as List<*>?
                val continuation = p2 as Continuation<*>
                (create(extensions, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            7 -> {
                val unit = p1 as Unit?
                val continuation = p2 as Continuation<*>
                (create(unit, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            8 -> {
                // p1 must be a Number. For example, 3L becomes 3, and create then drops it.
                val value = (p1 as Number).toInt()
                val continuation = p2 as Continuation<*>
                (create(value, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            9 -> {
                val result = p1 as Result<*>?
                val continuation = p2 as Continuation<*>
                (create(result, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
            else -> {
                val scope = p1 as CoroutineScope?
                val continuation = p2 as Continuation<*>
                (create(scope, continuation) as `DiskLruCache$launchCleanup$1`).invokeSuspend(Result.success(Unit))
            }
        }
    }

    /**
     * result is the resume value; every branch calls getOrThrow on it, so a failed result is
     * rethrown instead of running the body.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            0 -> {
                result.getOrThrow()
                val cache = target as DiskLruCache
                // Holding the cache lock keeps the trim and the journal rewrite from interleaving
                // with other work guarded by the same lock.
                synchronized(cache.lock) {
                    // A cache that is not yet initialized or is already closed is left untouched,
                    // and the lock is released on return.
                    if (!cache.initialized || cache.closed) {
                        return Unit
                    }
                    try {
                        cache.trimToSize()
                    } catch (e: IOException) {
                        // A trim failure is only recorded, and the journal step below still runs.
                        cache.mostRecentTrimFailed = true
                    }
                    try {
                        // For example, 1999 operations since the last rewrite skip this step and
                        // 2000 trigger a full journal rewrite.
                        if (cache.operationsSinceRewrite >= 2000) {
                            cache.writeJournal()
                        }
                    } catch (e: IOException) {
                        cache.mostRecentRebuildFailed = true
                        // After a failed rewrite, later journal writes go to a sink that discards
                        // them, so they no longer throw.
                        cache.journalWriter = blackholeSink().buffer()
                    }
                }
                return Unit
            }
            1 -> {
                result.getOrThrow()
                (target as MulticastedPagingData<*>).javaClass
                return Unit
            }
            2 -> {
                result.getOrThrow()
                val logger = LogcatLogger.get()
                val workSpec = target as WorkSpec?
                logger.debug(TAG, "Constraints changed for $workSpec")
                return Unit
            }
            3 -> {
                result.getOrThrow()
                val manager = target as ViewTargetRequestManager
                // The pending request is disposed before the reference is cleared, so nothing
                // keeps pointing at it.
                manager.currentRequest?.dispose()
                manager.currentRequest = null
                return Unit
            }
            4 -> {
                result.getOrThrow()
                // Returns the captured configs unchanged as the coroutine's result.
                return target as SessionConfigs?
            }
            5 -> {
                result.getOrThrow()
                // The 32-byte SHA-256 digest becomes 64 hex characters. Locale.ROOT keeps the
                // uppercasing independent of the device locale.
                return (target as String).encodeUtf8()
                        .sha256().hex().uppercase(Locale.ROOT)
            }
            6 -> {
                result.getOrThrow()
                (target as ExtensionLoader).setCurrentExtension()
                return Unit
            }
            7 -> {
                result.getOrThrow()

                val fragment = target as LoginFragment
                run {
                    val childFragmentManager = fragment.childFragmentManager
                    // The count is read once, before any popping, so the loop runs exactly that
                    // many times.
                    val backStackEntryCount = childFragmentManager.backStackEntryCount
                    var index = 0
                    while (index < backStackEntryCount) {
                        fragment.parentFragmentManager.popBackStack()
                        index++
                    }
                }
                // Pops the parent stack once more after the loop. For example, two child entries
                // lead to three pops in all.
                fragment.parentFragmentManager.popBackStack()
                return Unit
            }
            8 -> {
                result.getOrThrow()
                (target as i).searchView.hide()
                return Unit
            }
            9 -> {
                // target is read before the failure check. The body returns true when a Result was
                // captured and false when it was null.
                val original = target as Result<*>?
                result.getOrThrow()
                return original != null
            }
            else -> {
                result.getOrThrow()
                val viewModel = target as SaveToPlaylistViewModel
                // launch returns at once on the view model's scope, so this body returns Unit
                // without waiting for the loader.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO,
                    block = EditablePlaylistsLoader(viewModel, null, 27) as suspend CoroutineScope.() -> Unit
                )
                return Unit
            }
        }
    }
}
