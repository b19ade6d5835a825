/*
 * Routes numbered work events and the data-protocol callbacks (connection available, cache
 * removal, report building) to session, profile and preference handling. workEvent first applies a
 * silent-mode gate, then switches on the event code. Most branches delegate to the SessionTracker
 * singleton, SessionState, the ProfileCache holder or ProfileHelper, and keep timestamps, versions
 * and profile ids in shared preferences. Several branches post further codes back to this protocol
 * through UMWorkDispatch with MobclickAgent.coreProtocol as the target, so one event can chain
 * into others. The sessionReady and instantSessionReady flags are set here under the tracker's
 * lock and are read back in onConnectionAvailable.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.dynamite.zze;
import com.umeng.analytics.pro.SessionIdProvider;
import com.umeng.analytics.pro.DatabaseCleaner;
import com.umeng.analytics.pro.EventStore;
import com.umeng.analytics.pro.ReportScheduler;
import com.umeng.analytics.pro.SessionTracker;
import com.umeng.analytics.pro.SessionState;
import com.umeng.analytics.pro.StartupTask;
import com.umeng.common.PreferenceStore;
import com.umeng.commonsdk.config.FieldManager;
import com.umeng.commonsdk.debug.UMRTLog;
import com.umeng.commonsdk.framework.UMFrUtils;
import com.umeng.commonsdk.framework.UMLogDataProtocol;
import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.commonsdk.statistics.AnalyticsConstants;
import com.umeng.commonsdk.statistics.common.ActivityTracker;
import com.umeng.commonsdk.statistics.common.ReportPolicy;
import com.umeng.commonsdk.statistics.internal.PreferenceWrapper;
import com.umeng.commonsdk.utils.SilentModeUtils;
import com.umeng.commonsdk.utils.UMUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the static appContext; every callback looks up the SessionTracker singleton
 * with that context and works through it.
 */
public final class CoreProtocol implements UMLogDataProtocol {
    /**
     * Application context shared by all callbacks; it is passed to SessionTracker.getInstance on
     * each call, so it should be set before events arrive.
     */
    public static Context appContext;

    /**
     * Records the application context of the first non-null context it receives. Later calls leave
     * the stored value in place, so the first caller's application context wins. Despite the name
     * it returns nothing; callers use it before posting events so that appContext is ready for the
     * handler.
     */
    public static void getInstance(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Re-posts build work once the network returns: 4353 if an instant session was started and
     * 4354 if a regular session was started. Both may be posted on the same call.
     */
    @Override // com.umeng.commonsdk.framework.UMLogDataProtocol
    public final void onConnectionAvailable() {
        SessionTracker sessionTracker = SessionTracker.getInstance(appContext);
        // Without a tracker context nothing can be posted, so the method returns before touching
        // either flag.
        if (SessionTracker.appContext == null) {
            sessionTracker.getClass();
            return;
        }
        // instantSessionReady is set under this same lock at the end of the 4352 branch, so the
        // read here sees either the old or the new value in full.
        synchronized (sessionTracker.lock) {
            if (sessionTracker.instantSessionReady) {
                UMRTLog.i("MobclickRT", "--->>> network is now available, rebuild instant session data packet.");
                Context context = SessionTracker.appContext;
                getInstance(context);
                // Event 4353 comes back to workEvent and only marks a build as pending on the
                // tracker.
                UMWorkDispatch.sendEvent(context, 4353, MobclickAgent.coreProtocol, null);
            }
        }
        // A separate lock section for sessionReady, which the 4103 branch sets. Event 4354
        // reloads, flushes and sends the session data.
        synchronized (sessionTracker.lock) {
            if (sessionTracker.sessionReady) {
                Context context2 = SessionTracker.appContext;
                getInstance(context2);
                UMWorkDispatch.sendEvent(context2, 4354, MobclickAgent.coreProtocol, null);
            }
        }
    }

    /**
     * Passes the JSON straight to SessionTracker's static removeData. The instance lookup only
     * makes sure the singleton exists first.
     */
    @Override // com.umeng.commonsdk.framework.UMLogDataProtocol
    public final void removeCacheData(JSONObject jSONObject) {
        SessionTracker sessionTracker = SessionTracker.getInstance(appContext);
        sessionTracker.getClass();
        SessionTracker.removeData(jSONObject);
    }

    /**
     * Builds the report payload through the tracker's buildSessionData, passing the framework's
     * long argument through unchanged.
     */
    @Override // com.umeng.commonsdk.framework.UMLogDataProtocol
    public final JSONObject setupReportData(long j) {
        return SessionTracker.getInstance(appContext).buildSessionData(j);
    }

    /**
     * Central dispatcher for every event code posted to this protocol. obj carries a per-event
     * payload: a Long timestamp, a JSONObject or null. Almost every failure inside a branch is
     * caught and ends the event without output.
     */
    @Override // com.umeng.commonsdk.framework.UMLogDataProtocol
    public final void workEvent(int event, Object obj) {
        SharedPreferences.Editor edit;
        SharedPreferences.Editor edit2;
        SharedPreferences.Editor edit3;
        SharedPreferences.Editor edit4;
        SessionTracker sessionTracker = SessionTracker.getInstance(appContext);
        sessionTracker.getClass();
        // In silent mode only code 4357 gets past this gate. Code 4357 has no case in the switch
        // below, so after the clean it reaches the innermost default and returns.
        if (SilentModeUtils.isSilentMode()) {
            // In silent mode only the database clean event is handled.
            if (event == 4357) {
                try {
                    UMRTLog.i("MobclickRT", "--->>> clean db in silent mode.");
                    DatabaseCleaner.clean(SessionTracker.appContext);
                    // Records in the silent-mode preferences file that the database clean has run.
                    SharedPreferences sharedPreferences = SessionTracker.appContext.getApplicationContext().getSharedPreferences(SilentModeUtils.prefsName, 0);
                    if (sharedPreferences != null) {
                        sharedPreferences.edit().putBoolean("clean", true).commit();
                    }
                } catch (Throwable unused) {
                }
            } else {
                return;
            }
        }
        String str = AnalyticsConfig.configString;
        switch (event) {
            // Applies the payload to the tracker and, unless it opts out, sends it. The
            // apply-and-send path runs only in the main process.
            case 4097:
                try {
                    if (UMUtils.isMainProgress(SessionTracker.appContext)) {
                        if (obj != null) {
                            sessionTracker.applyData(obj);
                        }
                        // A "__i" value of "-1" applies the data without triggering a send. For
                        // example, {"__i":"-1"} is stored only, while {"__i":"7"} or no "__i" at
                        // all leads to sendData(false).
                        if (!"-1".equals(((JSONObject) obj).optString("__i"))) {
                            sessionTracker.sendData(false);
                            return;
                        }
                        return;
                    }
                    zze.getInstance(SessionTracker.appContext);
                    UMFrUtils.getSubProcessName(SessionTracker.appContext);
                    new JSONArray().put(obj);
                    String[] urlList = AnalyticsConstants.APPLOG_URL_LIST;
                    return;
                } catch (Throwable th) {
                    return;
                }
            // Same apply-then-send rule as 4097, with no main-process check.
            case 4098:
                try {
                    if (obj != null) {
                        sessionTracker.applyData(obj);
                    }
                    if (!"-1".equals(((JSONObject) obj).optString("__i"))) {
                        sessionTracker.sendData(false);
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    return;
                }
            case 4099:
                StartupTask.start(SessionTracker.appContext);
                return;
            case 4100:
                ReportScheduler.schedule(SessionTracker.appContext);
                return;
            default:
                // Second code range: session lifecycle events 4352 to 4356.
                switch (event) {
                    // Starts or keeps an instant session. obj is an optional Long timestamp; if
                    // null, the current time is used.
                    case 4352:
                        UMRTLog.i("MobclickRT", "--->>> INSTANT_SESSION_START");
                        Context context = SessionTracker.appContext;
                        SessionState sessionState = SessionState.SessionStateHolder.instance;
                        sessionState.getClass();
                        try {
                            if (SessionState.appContext == null) {
                                SessionState.appContext = context.getApplicationContext();
                            }
                            long longValue = obj == null ? System.currentTimeMillis() : ((Long) obj).longValue();
                            SharedPreferences preferences2 = PreferenceWrapper.getDefault(SessionState.appContext);
                            if (preferences2 != null) {
                                // Loads the last recorded activity end time into SessionState
                                // before the session decision.
                                SessionState.lastActivityEndTime = preferences2.getLong("a_end_time", 0L);
                                UMRTLog.i("MobclickRT", "------>>> lastActivityEndTime: " + SessionState.lastActivityEndTime);
                                String string = preferences2.getString("versionname", "");
                                String appVersionName = UMUtils.getAppVersionName(SessionState.appContext);
                                SharedPreferences.Editor edit5 = preferences2.edit();
                                if (edit5 != null) {
                                    // A stored version name that is non-empty and differs from the
                                    // running app's version forces a new session. For example,
                                    // stored "1.0" and current "1.1" takes this path, while an
                                    // empty stored name (nothing recorded yet) falls through to
                                    // the timeout check.
                                    if (!TextUtils.isEmpty(string) && !string.equals(appVersionName)) {
                                        UMRTLog.i("MobclickRT", "--->>> requestNewInstantSessionIf: version upgrade");
                                        // The session start time is saved and a build is marked
                                        // pending before generateSession runs. The final true
                                        // argument asks for a forced new session.
                                        edit5.putLong("session_start_time", longValue);
                                        edit5.commit();
                                        SessionTracker.getInstance(SessionState.appContext).setBuildPending(true);
                                        UMRTLog.i("MobclickRT", "--->>> force generate new session: session id = " + SessionIdProvider.getInstance().getSessionId(SessionState.appContext));
                                        SessionState.sessionChanged = true;
                                        SessionState.generateSession(SessionState.appContext, longValue, true);
                                    } else if (SessionIdProvider.getInstance().isTimedOut(SessionState.appContext)) {
                                        UMRTLog.i("MobclickRT", "--->>> More then 30 sec from last session.");
                                        SessionState.sessionChanged = true;
                                        edit5.putLong("session_start_time", longValue);
                                        edit5.commit();
                                        SessionState.generateSession(SessionState.appContext, longValue, false);
                                    } else {
                                        UMRTLog.i("MobclickRT", "--->>> less then 30 sec from last session, do nothing.");
                                        SessionState.sessionChanged = false;
                                    }
                                }
                            }
                        } catch (Throwable th3) {
                        }
                        // Set even when the block above threw. onConnectionAvailable reads this
                        // flag to decide whether to post 4353.
                        synchronized (sessionTracker.lock) {
                            sessionTracker.instantSessionReady = true;
                        }
                        return;
                    case 4353:
                        sessionTracker.setBuildPending(true);
                        return;
                    // Full build and send: reload the session from storage, flush it, then send
                    // with true.
                    case 4354:
                        sessionTracker.loadSession(SessionTracker.appContext);
                        sessionTracker.flushSession();
                        sessionTracker.sendData(true);
                        return;
                    // Main-process only: applies the payload and flushes it without sending. A
                    // null payload does nothing.
                    case 4355:
                        try {
                            if (UMUtils.isMainProgress(SessionTracker.appContext)) {
                                if (obj != null) {
                                    sessionTracker.applyData(obj);
                                    sessionTracker.flushSession();
                                    return;
                                }
                                return;
                            }
                            zze.getInstance(SessionTracker.appContext);
                            UMFrUtils.getSubProcessName(SessionTracker.appContext);
                            new JSONArray().put(obj);
                            String[] urlList2 = AnalyticsConstants.APPLOG_URL_LIST;
                            return;
                        } catch (Throwable th4) {
                            return;
                        }
                    // Forwards profile changes to the reflected crashLibMethod. This runs only
                    // when a payload exists and both reflection targets were resolved.
                    case 4356:
                        if (obj != null && SessionTracker.crashLibClass != null && SessionTracker.crashLibMethod != null) {
                            UMRTLog.i("MobclickRT", "--->>> PROFILE_CHANGE_NOTIFY");
                            try {
                                String provider = "";
                                String uid = "";
                                if (obj instanceof JSONObject) {
                                    JSONObject jSONObject3 = (JSONObject) obj;
                                    // uid and provider are read only when both keys are present.
                                    // Otherwise the method receives two empty strings.
                                    if (jSONObject3.has("uid") && jSONObject3.has("provider")) {
                                        provider = jSONObject3.getString("provider");
                                        uid = jSONObject3.getString("uid");
                                    }
                                    Class<?> cls = SessionTracker.crashLibClass;
                                    if (cls != null) {
                                        Method method = SessionTracker.crashLibMethod;
                                        if (method != null) {
                                            try {
                                                // Invokes the method with the Class object as
                                                // receiver and uid, provider as arguments. A failure
                                                // is logged and the event ends.
                                                method.invoke(cls, uid, provider);
                                                return;
                                            } catch (Throwable th5) {
                                                UMRTLog.e("MobclickRT", "--->>> reflect call setPuidAndProvider method of crash lib failed.");
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            } catch (Throwable th6) {
                                return;
                            }
                        }
                        return;
                    default:
                        // Third code range: profile cache events 8195 to 8201.
                        switch (event) {
                            case 8195:
                                ProfileCache.ProfileCacheHolder.instance.store(obj);
                                return;
                            case 8196:
                                // Removes the persisted "sp_uapp" entry from default preferences,
                                // while holding the cache's monitor and only in the main process.
                                ProfileCache profileCache = ProfileCache.ProfileCacheHolder.instance;
                                synchronized (profileCache) {
                                    try {
                                        if (ProfileCache.appContext != null && UMUtils.isMainProgress(ProfileCache.appContext)) {
                                            edit4 = PreferenceWrapper.getDefault(ProfileCache.appContext).edit();
                                            edit4.remove("sp_uapp");
                                            edit4.commit();
                                        }
                                    } catch (Throwable th7) {
                                    }
                                }
                                return;
                            case 8197:
                                // Writes the in-memory profile cache to "sp_uapp" as a JSON
                                // string. If the cache data is null, an empty JSONObject is
                                // created instead and nothing is written this time.
                                ProfileCache profileCache2 = ProfileCache.ProfileCacheHolder.instance;
                                synchronized (profileCache2) {
                                    if (ProfileCache.appContext != null) {
                                        try {
                                            if (UMUtils.isMainProgress(ProfileCache.appContext)) {
                                                if (profileCache2.data != null) {
                                                    edit3 = PreferenceWrapper.getDefault(ProfileCache.appContext).edit();
                                                    edit3.putString("sp_uapp", profileCache2.data.toString());
                                                    edit3.commit();
                                                } else {
                                                    profileCache2.data = new JSONObject();
                                                }
                                            }
                                        } catch (Throwable th8) {
                                        }
                                    }
                                }
                                return;
                            default:
                                switch (event) {
                                    case 8199:
                                    // Both codes remove the entry described by obj from the
                                    // profile cache.
                                    case 8200:
                                        ProfileCache.ProfileCacheHolder.instance.remove(obj);
                                        return;
                                    case 8201:
                                        // Calls the cache's remove with null as the argument.
                                        ProfileCache.ProfileCacheHolder.instance.remove(null);
                                        return;
                                    default:
                                        switch (event) {
                                            // Posts 8209, which clears the pending-build mark,
                                            // then 4354, which loads, flushes and sends. Both are
                                            // posted to this protocol with the application context
                                            // set first.
                                            case 8208:
                                                UMRTLog.i("MobclickRT", "--->>> receive DELAY_BUILD_ENVELOPE event.");
                                                Context context7 = SessionTracker.appContext;
                                                getInstance(context7);
                                                CoreProtocol coreProtocol = MobclickAgent.coreProtocol;
                                                UMWorkDispatch.sendEvent(context7, 8209, coreProtocol, null);
                                                Context context8 = SessionTracker.appContext;
                                                getInstance(context8);
                                                UMWorkDispatch.sendEvent(context8, 4354, coreProtocol, null);
                                                return;
                                            case 8209:
                                                sessionTracker.setBuildPending(false);
                                                return;
                                            case 8210:
                                                UMRTLog.i("MobclickRT", "--->>> recv BUILD_ENVELOPE_IMMEDIATELY.");
                                                try {
                                                    // Sends at once with true, but only in the main
                                                    // process and only when the scheduler's policy is
                                                    // not ReportQuasiRealtime.
                                                    if (UMUtils.isMainProgress(SessionTracker.appContext) && !(sessionTracker.scheduler.getReportPolicy() instanceof ReportPolicy.ReportQuasiRealtime)) {
                                                        sessionTracker.sendData(true);
                                                    }
                                                    return;
                                                } catch (Throwable th9) {
                                                    return;
                                                }
                                            default:
                                                switch (event) {
                                                    case 8213:
                                                        // Counts foreground ticks while the
                                                        // "header_foreground_count" field is allowed. If it
                                                        // is not allowed, the branch does nothing and does
                                                        // not reschedule.
                                                        if (FieldManager.allow("header_foreground_count")) {
                                                            if (ActivityTracker.getGlobleActivity() != null) {
                                                                SharedPreferences preferences4 = PreferenceWrapper.getDefault(SessionState.appContext);
                                                                if (preferences4 != null) {
                                                                    // fg_count grows by one per tick, but only while
                                                                    // ActivityTracker reports a current activity. For
                                                                    // example, a stored 3 becomes 4.
                                                                    long j = preferences4.getLong("fg_count", 0L);
                                                                    SharedPreferences.Editor edit6 = preferences4.edit();
                                                                    if (edit6 != null) {
                                                                        edit6.putLong("fg_count", j + 1);
                                                                        edit6.commit();
                                                                    }
                                                                }
                                                            }
                                                            Context context10 = SessionTracker.appContext;
                                                            getInstance(context10);
                                                            // Re-posts 8213 to itself with a 5000 ms delay, so
                                                            // the count keeps ticking about every five seconds
                                                            // for as long as the field stays allowed.
                                                            UMWorkDispatch.sendEventInternal(context10, 771, 8213, MobclickAgent.coreProtocol, null, 5000L);
                                                            return;
                                                        }
                                                        return;
                                                    case 8214:
                                                        // Needs a JSONObject payload; any other payload is
                                                        // ignored.
                                                        if (obj == null || !(obj instanceof JSONObject)) {
                                                            return;
                                                        }
                                                        try {
                                                            String optString = ((JSONObject) obj).optString("startTime");
                                                            String optString2 = ((JSONObject) obj).optString("period");
                                                            String optString3 = ((JSONObject) obj).optString("debugkey");
                                                            // The three debug values are stored together or not
                                                            // at all. If any of startTime, period or debugkey is
                                                            // empty, nothing is written to the RTD preferences
                                                            // file.
                                                            if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2) && !TextUtils.isEmpty(optString3)) {
                                                                Context context11 = SessionTracker.appContext;
                                                                String str3 = AnalyticsConfig.RTD_SP_FILE;
                                                                PreferenceStore.putString(context11, str3, "startTime", optString);
                                                                PreferenceStore.putString(SessionTracker.appContext, str3, "period", optString2);
                                                                PreferenceStore.putString(SessionTracker.appContext, str3, "debugkey", optString3);
                                                                return;
                                                            }
                                                            return;
                                                        } catch (Throwable th10) {
                                                            return;
                                                        }
                                                    case 8215:
                                                        // Clears the whole RTD preferences file that 8214
                                                        // writes to.
                                                        PreferenceStore.clear(SessionTracker.appContext, AnalyticsConfig.RTD_SP_FILE);
                                                        return;
                                                    default:
                                                        return;
                                                }
                                        }
                                }
                        }
                }
            // Signs a user in. The payload must hold "provider", "uid" and "ts"; getString and
            // getLong throw on a missing key, which the catch turns into a silent return after the
            // build mark has been set.
            case 4101:
                UMRTLog.i("MobclickRT", "--->>> PROFILE_SIGNIN");
                // The pending mark and the load and flush below happen before the payload is
                // checked, so they run even for an empty payload.
                sessionTracker.setBuildPending(true);
                try {
                    sessionTracker.loadSession(SessionTracker.appContext);
                    sessionTracker.flushSession();
                    JSONObject jSONObject4 = (JSONObject) obj;
                    if (jSONObject4 != null && jSONObject4.length() > 0) {
                        String string4 = jSONObject4.getString("provider");
                        String string5 = jSONObject4.getString("uid");
                        long j2 = jSONObject4.getLong("ts");
                        String[] loadProfile = ProfileHelper.loadProfile(SessionTracker.appContext);
                        // A new session is created only when no profile is stored or the provider
                        // or uid differs. Signing in again with the same pair leaves the session
                        // unchanged.
                        if (loadProfile == null || !string4.equals(loadProfile[0]) || !string5.equals(loadProfile[1])) {
                            SessionState sessionState2 = SessionState.SessionStateHolder.instance;
                            sessionState2.getClass();
                            SharedPreferences preferences5 = PreferenceWrapper.getDefault(SessionState.appContext);
                            if (preferences5 != null && (edit2 = preferences5.edit()) != null) {
                                // The sign-in timestamp becomes the new session start time.
                                edit2.putLong("session_start_time", j2);
                                edit2.commit();
                            }
                            // The session id is read before generateSession, so the log line below
                            // shows the id as it was at that point.
                            String sessionId = SessionIdProvider.getInstance().getSessionId(SessionTracker.appContext);
                            boolean updateTimestamps = SessionState.updateTimestamps(SessionTracker.appContext, j2, false);
                            Context context15 = SessionTracker.appContext;
                            // Updates the in-memory profile array first. The stored "au_p"/"au_u"
                            // pair is written only when both values are non-empty.
                            String[] profileIds = ProfileHelper.profile;
                            profileIds[0] = string4;
                            profileIds[1] = string5;
                            if (context15 != null) {
                                PreferenceStore.getInstance(context15).getClass();
                                if (!TextUtils.isEmpty(string4) && !TextUtils.isEmpty(string5)) {
                                    SharedPreferences.Editor edit7 = PreferenceStore.getPreferences().edit();
                                    edit7.putString("au_p", string4);
                                    edit7.putString("au_u", string5);
                                    edit7.commit();
                                }
                            }
                            UMRTLog.i("MobclickRT", "--->>> onProfileSignIn: force generate new session: session id = " + sessionId);
                            // Forces a new session at the sign-in time. The pending work is
                            // finished only if updateTimestamps returned true just before.
                            SessionState.generateSession(SessionTracker.appContext, j2, true);
                            if (updateTimestamps) {
                                SessionState.finishPending(SessionTracker.appContext);
                            }
                        }
                    }
                    return;
                } catch (Throwable th11) {
                    return;
                }
            // Signs a user out. Only "ts" is read from the payload, and the steps run only if a
            // stored profile has both provider and uid non-empty.
            case 4102:
                UMRTLog.i("MobclickRT", "--->>> PROFILE_SIGNOFF");
                sessionTracker.setBuildPending(true);
                try {
                    JSONObject jSONObject = (JSONObject) obj;
                    if (jSONObject != null && jSONObject.length() > 0) {
                        long j3 = jSONObject.getLong("ts");
                        sessionTracker.loadSession(SessionTracker.appContext);
                        sessionTracker.flushSession();
                        String[] loadProfile2 = ProfileHelper.loadProfile(SessionTracker.appContext);
                        if (loadProfile2 != null && !TextUtils.isEmpty(loadProfile2[0]) && !TextUtils.isEmpty(loadProfile2[1])) {
                            SessionState sessionState3 = SessionState.SessionStateHolder.instance;
                            sessionState3.getClass();
                            SharedPreferences preferences6 = PreferenceWrapper.getDefault(SessionState.appContext);
                            if (preferences6 != null && (edit = preferences6.edit()) != null) {
                                edit.putLong("session_start_time", j3);
                                edit.commit();
                            }
                            UMRTLog.i("MobclickRT", "--->>> onProfileSignIn: force generate new session: session id = " + SessionIdProvider.getInstance().getSessionId(SessionTracker.appContext));
                            boolean updateTimestamps2 = SessionState.updateTimestamps(SessionTracker.appContext, j3, false);
                            Context context16 = SessionTracker.appContext;
                            String[] profileIds2 = ProfileHelper.profile;
                            // Clears the in-memory profile pair and then removes the stored "au_p"
                            // and "au_u" keys, so loadProfile no longer reports a signed-in user.
                            profileIds2[0] = null;
                            profileIds2[1] = null;
                            if (context16 != null) {
                                PreferenceStore.getInstance(context16).getClass();
                                SharedPreferences preferences8 = PreferenceStore.getPreferences();
                                if (preferences8 != null) {
                                    preferences8.edit().remove("au_p").remove("au_u").commit();
                                }
                            }
                            // As with sign-in, a forced new session starts at the sign-out time,
                            // and finishPending follows only if updateTimestamps returned true.
                            SessionState.generateSession(SessionTracker.appContext, j3, true);
                            if (updateTimestamps2) {
                                SessionState.finishPending(SessionTracker.appContext);
                            }
                        }
                    }
                } catch (Throwable th12) {
                }
                return;
            // Starts or resumes a regular session. obj must be a Long timestamp; a null or other
            // payload throws inside the try and skips straight to setting sessionReady.
            case 4103:
                UMRTLog.i("MobclickRT", "--->>> START_SESSION");
                Context context12 = SessionTracker.appContext;
                SessionState sessionState4 = SessionState.SessionStateHolder.instance;
                sessionState4.getClass();
                try {
                    if (SessionState.appContext == null && context12 != null) {
                        SessionState.appContext = context12.getApplicationContext();
                    }
                    // Also defines which path runs below: upgrade, changed session, or extension
                    // of the current one.
                    long longValue2 = ((Long) obj).longValue();
                    SharedPreferences preferences7 = PreferenceWrapper.getDefault(SessionState.appContext);
                    if (preferences7 != null && (edit3 = preferences7.edit()) != null) {
                        String string6 = preferences7.getString("versionname", "");
                        String appVersionName2 = UMUtils.getAppVersionName(SessionState.appContext);
                        // On the first run no version is stored, so the current code and name are
                        // recorded. The local string6 stays empty, so the upgrade branch below is
                        // skipped for this call.
                        if (TextUtils.isEmpty(string6)) {
                            // Integer.parseInt throws on a non-numeric version code; the catch
                            // then ends the branch before sessionReady is set below it.
                            edit3.putInt("versioncode", Integer.parseInt(UMUtils.getAppVersionCode(context12)));
                            edit3.putString("versionname", appVersionName2);
                            edit3.commit();
                        }
                        if (!TextUtils.isEmpty(string6) && !string6.equals(appVersionName2)) {
                            UMRTLog.i("MobclickRT", "--->>> onStartSessionInternal: upgrade version: " + string6 + "-> " + appVersionName2);
                            int i2 = preferences7.getInt("versioncode", 0);
                            String string7 = preferences7.getString("pre_date", "");
                            String string8 = preferences7.getString("pre_version", "");
                            String string9 = preferences7.getString("versionname", "");
                            edit3.putInt("versioncode", Integer.parseInt(UMUtils.getAppVersionCode(context12)));
                            edit3.putString("versionname", appVersionName2);
                            edit3.putString("vers_date", string7);
                            edit3.putString("vers_pre_version", string8);
                            edit3.putString("cur_version", string9);
                            edit3.putInt("vers_code", i2);
                            edit3.putString("vers_name", string6);
                            edit3.commit();
                            if (SessionState.pendingForeground) {
                                SessionState.pendingForeground = false;
                            }
                            // After an upgrade, a session change recorded earlier (for example by
                            // 4352) is completed here by updating timestamps and finishing pending
                            // work.
                            if (SessionState.sessionChanged) {
                                SessionState.sessionChanged = false;
                                SessionState.updateTimestamps(SessionState.appContext, longValue2, true);
                                SessionState.finishPending(SessionState.appContext);
                            }
                        } else if (SessionState.sessionChanged) {
                            SessionState.sessionChanged = false;
                            if (SessionState.pendingForeground) {
                                SessionState.pendingForeground = false;
                            }
                            SessionState.sessionId = SessionState.createSessionId(context12);
                            UMRTLog.i("MobclickRT", "mSessionChanged flag has been set, Start new session: " + SessionState.sessionId);
                        } else {
                            // Extends the current session: reuses the stored id, sets the activity
                            // start to now and clears the end time with 0.
                            SessionState.sessionId = preferences7.getString("session_id", null);
                            edit3.putLong("a_start_time", longValue2);
                            edit3.putLong("a_end_time", 0L);
                            edit3.commit();
                            UMRTLog.i("MobclickRT", "Extend current session: " + SessionState.sessionId);
                            // A foreground tick was waiting, so 8213 is posted with no delay. That
                            // starts the five-second loop if the field is allowed.
                            if (SessionState.pendingForeground) {
                                SessionState.pendingForeground = false;
                                if (FieldManager.allow("header_foreground_count")) {
                                    Context context13 = SessionState.appContext;
                                    getInstance(context13);
                                    UMWorkDispatch.sendEventInternal(context13, 771, 8213, MobclickAgent.coreProtocol, null, 0L);
                                }
                            }
                            // Reloads, flushes and sends with false so the extended session's data
                            // goes out.
                            SessionTracker.getInstance(context12).loadSession(context12);
                            SessionTracker.getInstance(context12).flushSession();
                            SessionTracker.getInstance(SessionState.appContext).sendData(false);
                        }
                    }
                } catch (Throwable th13) {
                }
                // Marks the regular session as started for onConnectionAvailable, whichever path
                // ran above.
                synchronized (sessionTracker.lock) {
                    sessionTracker.sessionReady = true;
                    return;
                }
            // Passes the payload unchanged to SessionState.handleEvent with the tracker's context.
            case 4104:
                Context context14 = SessionTracker.appContext;
                SessionState sessionState5 = SessionState.SessionStateHolder.instance;
                sessionState5.getClass();
                SessionState.handleEvent(context14, obj);
                return;
            case 4105:
                sessionTracker.flushSession();
                return;
            // Stores a keyed record. The "__ii" value becomes the key and is removed from the
            // caller's JSONObject, and the rest is stored as a string with type 2. For example,
            // {"__ii":"a1","k":1} is stored under "a1" as {"k":1}. An empty key stores nothing.
            case 4106:
                try {
                    JSONObject jSONObject5 = (JSONObject) obj;
                    if (jSONObject5 != null && jSONObject5.length() > 0 && jSONObject5.has("__ii")) {
                        String optString4 = jSONObject5.optString("__ii");
                        jSONObject5.remove("__ii");
                        if (!TextUtils.isEmpty(optString4)) {
                            EventStore.getInstance(SessionTracker.appContext).store(2, optString4, obj.toString());
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th14) {
                    return;
                }
            case 4358:
                // Profile attributes are only applied while a user is signed in.
                if (obj != null && obj instanceof JSONObject) {
                    try {
                        String profileKey = ((JSONObject) obj).optString("pk");
                        Object profileValue = ((JSONObject) obj).opt("pv");
                        // An empty "pk" is ignored. "pv" can be any JSON value and is passed
                        // through as it is.
                        if (!TextUtils.isEmpty(profileKey)) {
                            String[] loadProfile3 = ProfileHelper.loadProfile(SessionTracker.appContext);
                            if (loadProfile3 != null && !TextUtils.isEmpty(loadProfile3[0]) && !TextUtils.isEmpty(loadProfile3[1])) {
                                // The mobile and email keys are cast to String, and a non-string
                                // value throws into the silent catch. Any other key goes to
                                // setProperty with the value first and the key second.
                                if ("_$!mobile".equals(profileKey)) {
                                    ProfileHelper.setMobile((String) profileValue);
                                } else if ("_$!email".equals(profileKey)) {
                                    ProfileHelper.setEmail((String) profileValue);
                                } else {
                                    ProfileHelper.setProperty(profileValue, profileKey);
                                }
                            }
                        }
                    } catch (Throwable th15) {
                    }
                }
                return;
        }
    }
}
