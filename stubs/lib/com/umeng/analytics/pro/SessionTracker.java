// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the payloads of the current session.
// Applied ones wait in memory, a flush keeps them on the device (EventStore, category 1, under the session id),
// and a send builds the report of every stored event and hands it to ReportSender; what was sent is dropped.
// While a build is pending only an instant send goes out.
package com.umeng.analytics.pro;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;

public final class SessionTracker {
    public static Context appContext;
    /** The SDK's crash library and its setPuidAndProvider, when the app has it. */
    public static Class<?> crashLibClass;
    public static Method crashLibMethod;
    private static SessionTracker instance;

    public final Object lock = new Object();
    public final ReportScheduler scheduler = new ReportScheduler();
    public boolean instantSessionReady;
    public boolean sessionReady;
    private boolean buildPending;
    private String loadedSessionId;
    private final JSONArray applied = new JSONArray();

    static {
        try {
            crashLibClass = Class.forName("com.umeng.umcrash.UMCrash");
            crashLibMethod = crashLibClass.getMethod("setPuidAndProvider", String.class, String.class);
        } catch (Throwable absent) {
            crashLibClass = null;
        }
    }

    public static synchronized SessionTracker getInstance(Context context) {
        if (appContext == null && context != null) appContext = context.getApplicationContext();
        if (instance == null) instance = new SessionTracker();
        return instance;
    }

    public synchronized void applyData(Object payload) {
        if (payload instanceof JSONObject) applied.put(payload);
    }

    /** Takes the current session id, under which flushed payloads are kept. */
    public synchronized void loadSession(Context context) {
        loadedSessionId = SessionIdProvider.getInstance().getSessionId(context);
    }

    public synchronized void flushSession() {
        String id = loadedSessionId != null ? loadedSessionId : SessionIdProvider.getInstance().getSessionId(appContext);
        for (int i = 0; i < applied.length(); i++) EventStore.getInstance(appContext).store(1, id, applied.optJSONObject(i).toString());
        while (applied.length() > 0) applied.remove(0);
    }

    public synchronized void setBuildPending(boolean pending) {
        buildPending = pending;
    }

    /** The report: the current session id and the stored events, as many as fit in [maxBytes]. */
    public JSONObject buildSessionData(long maxBytes) {
        JSONArray events = new JSONArray();
        long bytes = 0;
        JSONArray stored = EventStore.getInstance(appContext).events();
        for (int i = 0; i < stored.length() && bytes + stored.optJSONObject(i).toString().length() <= maxBytes; i++) {
            events.put(stored.optJSONObject(i));
            bytes += stored.optJSONObject(i).toString().length();
        }
        try {
            return new JSONObject().put("session_id", SessionIdProvider.getInstance().getSessionId(appContext)).put("events", events);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Drops the events of a sent report from the device. */
    public static void removeData(JSONObject sent) {
        if (sent != null && sent.optJSONArray("events") != null) EventStore.getInstance(appContext).remove(sent.optJSONArray("events"));
    }

    public void sendData(boolean instant) {
        synchronized (this) {
            if (buildPending && !instant) return;
        }
        JSONObject report = buildSessionData(512 * 1024);
        if (report.optJSONArray("events") != null && report.optJSONArray("events").length() > 0 && ReportSender.send(report)) {
            removeData(report);
        }
    }
}
