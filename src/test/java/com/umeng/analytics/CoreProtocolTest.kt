/*
 * Drives the analytics SDK's core protocol by numbered work events and reads back what it writes
 * to preferences, the profile store, the event store and the profile cache. Some effects happen on
 * um_work handler threads, so tests idle those loopers before checking. Others are checked
 * straight after workEvent returns. The tests share process-wide singletons, so one resets the
 * profile array before use.
 */
package com.umeng.analytics

import android.os.HandlerThread
import com.umeng.analytics.pro.EventStore
import com.umeng.analytics.pro.SessionState
import com.umeng.analytics.pro.SessionTracker
import com.umeng.common.PreferenceStore
import com.umeng.commonsdk.statistics.internal.PreferenceWrapper
import dev.valvimex.echo.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The work events of the app's start and activities, and those that change what the SDK keeps. */
@RunWith(RobolectricTestRunner::class)
class CoreProtocolTest {
    private val app = RuntimeEnvironment.getApplication()
    private val protocol = MobclickAgent.coreProtocol
    private val preferences = PreferenceWrapper.getDefault(app)

    /** Waits for the events sent so far. */
    private fun idleWork() = Thread.getAllStackTraces().keys.filter { it.name == "um_work" && it.isAlive }
        .forEach { shadowOf((it as HandlerThread).looper).idle() }

    @Test
    fun theAppStartsASessionAndItsActivityGivesItsId() {
        // idleWork looks up the live um_work threads and runs their queued messages; the cast to
        // HandlerThread fails for any thread of that name that is not one.
        idleWork()
        assertTrue(preferences.getLong("session_start_time", 0L) > 0L)
        // At start the session has a start time but no id; the id only appears once an activity is
        // set up.
        assertNull(preferences.getString("session_id", null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleWork()
        assertNotNull(SessionState.sessionId)
        assertEquals(SessionState.sessionId, preferences.getString("session_id", null))
        assertTrue(SessionTracker.getInstance(app).sessionReady)
        activity.pause()
        idleWork()
        assertTrue(preferences.getLong("a_end_time", 0L) > 0L)
    }

    @Test
    fun signingInAndOffStartsNewSessionsAndKeepsTheProfile() {
        idleWork()
        // The profile array is shared state, so it is cleared to two nulls here; the last check
        // expects exactly that after event 4102.
        ProfileHelper.profile.fill(null)
        protocol.workEvent(4103, 1_000L)
        val first = preferences.getString("session_id", null)!!
        val email = JSONObject().put("pk", "_\$!email").put("pv", "ann@example.org")
        protocol.workEvent(4358, email)
        val profile = PreferenceStore.getPreferences()!!
        // Before event 4101 supplies a provider and uid, the property event leaves au_attrs unset;
        // the same event afterwards stores it.
        assertNull(profile.getString("au_attrs", null))

        protocol.workEvent(4101, JSONObject().put("provider", "qq").put("uid", "u1").put("ts", 2_000L))
        assertEquals("qq", profile.getString("au_p", null))
        assertEquals("u1", profile.getString("au_u", null))
        // The ts of 2000 becomes the new session start, the old id is cleared, and the last stored
        // event ends the first session at 2000.
        assertEquals(2_000L, preferences.getLong("session_start_time", 0L))
        assertNull(preferences.getString("session_id", null))
        val ended = EventStore.getInstance(app).events().let { it.getJSONObject(it.length() - 1) }
        assertEquals(first, ended.getString("id"))
        assertEquals(2_000L, ended.getJSONObject("e").getJSONObject("session_end").getLong("end_time"))
        protocol.workEvent(4358, email)
        assertEquals("ann@example.org", JSONObject(profile.getString("au_attrs", "{}")).getString("email"))

        protocol.workEvent(4102, JSONObject().put("ts", 4_000L))
        assertNull(profile.getString("au_p", null))
        assertArrayEquals(arrayOf<String?>(null, null), ProfileHelper.profile)
        assertEquals(4_000L, preferences.getLong("session_start_time", 0L))
    }

    @Test
    fun registeredPropertiesAreKeptAndComeBackAndSentEventsGo() {
        idleWork()
        val cache = ProfileCache.ProfileCacheHolder.instance
        protocol.workEvent(8201, null)
        protocol.workEvent(8195, JSONObject().put("plan", "free").put("lang", "en"))
        protocol.workEvent(8199, "lang")
        protocol.workEvent(8197, null)
        // Only plan reaches sp_uapp, so the event given "lang" removed that key from the
        // registered properties.
        assertEquals("{\"plan\":\"free\"}", preferences.getString("sp_uapp", null))
        protocol.workEvent(8201, null)
        // Emptying the cache first means the plan of free seen after 4099 was read back from what
        // was kept.
        assertNull(cache.data)
        protocol.workEvent(4099, null)
        assertEquals("free", cache.data.getString("plan"))
        protocol.workEvent(8196, null)
        assertNull(preferences.getString("sp_uapp", null))

        protocol.workEvent(4106, JSONObject().put("__ii", "e1").put("n", 1))
        // 1L shl 20 is 1,048,576. The first event's e object holds only n, so __ii is taken out of
        // the payload.
        val report = protocol.setupReportData(1L shl 20)
        assertEquals("{\"n\":1}", report.getJSONArray("events").getJSONObject(0).getJSONObject("e").toString())
        protocol.removeCacheData(report)
        assertEquals(0, EventStore.getInstance(app).events().length())
    }
}
