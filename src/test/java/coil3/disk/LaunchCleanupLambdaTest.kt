/*
 * Runs `DiskLruCache$launchCleanup$1` with several targets and numbers through one helper and
 * checks, for each number, the returned value or the change to the target: a paging call returning
 * Unit, a WorkManager log line, a cancelled request job, configs returned unchanged, a Result
 * turned into a Boolean, and a search view hidden.
 */
package coil3.disk

import android.view.ContextThemeWrapper
import androidx.paging.MulticastedPagingData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.model.WorkSpec
import coil3.request.ViewTargetRequestDelegate
import coil3.request.ViewTargetRequestManager
import com.google.android.material.search.SearchView
import com.google.firebase.sessions.settings.SessionConfigs
import com.umeng.analytics.pro.i
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchCleanupLambdaTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the lambda with no completion, casts it to a one-argument suspend function and runs
     * it with runBlocking, returning whatever it returns.
     */
    @Suppress("UNCHECKED_CAST")
    private fun run(target: Any?, id: Int, argument: Any?) = runBlocking {
        (`DiskLruCache$launchCleanup$1`(target, null, id) as suspend (Any?) -> Any?)(argument)
    }

    @Test
    fun mergedBodiesWorkOnTheirTargets() {
        assertEquals(Unit, run(MulticastedPagingData<Int>(), 1, null))
        run(WorkSpec("w1", "Worker"), 2, ConstraintsState.ConstraintsMet)
        assertEquals("Constraints changed for {WorkSpec: w1}", ShadowLog.getLogsForTag("WM-ConstraintTrkngWrkr").last().msg)
        val job = Job()
        val manager = ViewTargetRequestManager().apply { currentRequest = ViewTargetRequestDelegate(job) }
        run(manager, 3, null)
        assertTrue(job.isCancelled)
        assertNull(manager.currentRequest)
        val configs = SessionConfigs(true, 1800)
        assertSame(configs, run(configs, 4, null))
        assertEquals(true, run(null, 9, Result.failure<Int>(Exception())))
        assertEquals(false, run(null, 9, null))

        // Material views such as SearchView need a Material theme on their context, which the
        // wrapper supplies.
        val context = ContextThemeWrapper(app, com.google.android.material.R.style.Theme_Material3_DayNight_NoActionBar)
        val search = SearchView(context).apply { setVisible(true) }
        // The search view starts visible, so isShowing being false afterwards shows that body 8,
        // given 0, hid it.
        run(i(search, SwipeRefreshLayout(context)), 8, 0)
        assertFalse(search.isShowing)
    }
}
