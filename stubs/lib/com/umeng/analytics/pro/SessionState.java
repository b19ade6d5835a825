// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the session on the device. Its times
// are in PreferenceWrapper's preferences: "a_start_time", "a_end_time" (0 while an activity is in front),
// "session_start_time" and "session_id" (made on first use after a session starts).
package com.umeng.analytics.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.statistics.internal.PreferenceWrapper;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONObject;

import java.util.UUID;

public final class SessionState {
    public static Context appContext;
    public static long lastActivityEndTime;
    public static boolean sessionChanged;
    /** A new session waits for its first activity to start counting foreground time. */
    public static boolean pendingForeground;
    public static String sessionId;

    public static final class SessionStateHolder {
        public static final SessionState instance = new SessionState();
    }

    /** Starts a new session at [time]; unless [forced], only when the current one is over. */
    public static void generateSession(Context context, long time, boolean forced) {
        if (!forced && !SessionIdProvider.getInstance().isTimedOut(context)) return;
        PreferenceWrapper.getDefault(context).edit().remove("session_id").putLong("session_start_time", time)
                .putLong("a_start_time", time).putLong("a_end_time", 0L).commit();
        sessionId = null;
        pendingForeground = true;
    }

    /**
     * Ends the open session at [time] and keeps its end for finishPending; false when none was open. [afterUpgrade]:
     * the session belongs to the version before the upgrade ("vers_name").
     */
    public static boolean updateTimestamps(Context context, long time, boolean afterUpgrade) {
        SharedPreferences preferences = PreferenceWrapper.getDefault(context);
        String id = preferences.getString("session_id", null);
        long start = preferences.getLong("a_start_time", 0L);
        if (id == null || start == 0L) return false;
        try {
            String version = afterUpgrade ? preferences.getString("vers_name", "") : UMUtils.getAppVersionName(context);
            JSONObject end = new JSONObject().put("id", id).put("start_time", start).put("end_time", time).put("version", version);
            preferences.edit().putString("session_end", end.toString()).putLong("a_end_time", time).commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hands the session that updateTimestamps ended to the tracker, as a payload kept on the device. */
    public static void finishPending(Context context) {
        SharedPreferences preferences = PreferenceWrapper.getDefault(context);
        String end = preferences.getString("session_end", null);
        if (end == null) return;
        try {
            SessionTracker tracker = SessionTracker.getInstance(context);
            tracker.applyData(new JSONObject().put("session_end", new JSONObject(end)));
            tracker.flushSession();
            preferences.edit().remove("session_end").commit();
        } catch (Exception ignored) {
        }
    }

    /** A new session id, now the current one. */
    public static String createSessionId(Context context) {
        String id = UUID.randomUUID().toString();
        PreferenceWrapper.getDefault(context).edit().putString("session_id", id).commit();
        return id;
    }

    /** An activity ended at the time that [payload] (a Long) gives. */
    public static void handleEvent(Context context, Object payload) {
        if (!(payload instanceof Long)) return;
        lastActivityEndTime = (Long) payload;
        PreferenceWrapper.getDefault(context).edit().putLong("a_end_time", lastActivityEndTime).commit();
    }
}
