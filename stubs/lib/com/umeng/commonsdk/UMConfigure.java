// Stand-in for the analytics SDK (Umeng's, not a dependency) that CoreProtocol (src/main/java) drives. It keeps
// sessions, profiles and preferences on the device as the work events say; sending a report is a plain stand-in
// (ReportSender). init is the SDK's start: the SDK's parts take the app as their context, and the work events of
// the app's start and of each activity's resume and pause go to CoreProtocol through UMWorkDispatch.
package com.umeng.commonsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.umeng.analytics.CoreProtocol;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.ProfileCache;
import com.umeng.analytics.pro.SessionState;
import com.umeng.analytics.pro.SessionTracker;
import com.umeng.common.PreferenceStore;
import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.commonsdk.statistics.common.ActivityTracker;

public final class UMConfigure {
    public static void init(Application app) {
        CoreProtocol.appContext = app;
        SessionTracker.appContext = app;
        SessionState.appContext = app;
        ProfileCache.appContext = app;
        PreferenceStore.context = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                ActivityTracker.current = activity;
                UMWorkDispatch.sendEvent(app, 4103, MobclickAgent.coreProtocol, System.currentTimeMillis());
            }

            @Override public void onActivityPaused(Activity activity) {
                ActivityTracker.current = null;
                UMWorkDispatch.sendEvent(app, 4104, MobclickAgent.coreProtocol, System.currentTimeMillis());
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
        UMWorkDispatch.sendEvent(app, 4099, MobclickAgent.coreProtocol, null);
        UMWorkDispatch.sendEvent(app, 4352, MobclickAgent.coreProtocol, null);
        UMWorkDispatch.sendEvent(app, 4100, MobclickAgent.coreProtocol, null);
    }
}
