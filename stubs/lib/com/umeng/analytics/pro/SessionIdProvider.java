// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the id of the current session, made
// when there is none yet, and whether a new one is due: there never was one, or its activities ended more than 30 s ago.
package com.umeng.analytics.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.statistics.internal.PreferenceWrapper;

public final class SessionIdProvider {
    private static final SessionIdProvider instance = new SessionIdProvider();

    public static SessionIdProvider getInstance() {
        return instance;
    }

    public synchronized String getSessionId(Context context) {
        String id = PreferenceWrapper.getDefault(context).getString("session_id", null);
        return id != null ? id : SessionState.createSessionId(context);
    }

    public boolean isTimedOut(Context context) {
        SharedPreferences preferences = PreferenceWrapper.getDefault(context);
        long end = preferences.getLong("a_end_time", 0L);
        boolean never = preferences.getString("session_id", null) == null && preferences.getLong("a_start_time", 0L) == 0L;
        return never || (end > 0 && System.currentTimeMillis() - end > 30_000L);
    }
}
