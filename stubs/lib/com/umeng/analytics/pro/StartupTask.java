// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): at the SDK's start, the registered
// properties ("sp_uapp") and the signed-in profile come back from the device.
package com.umeng.analytics.pro;

import android.content.Context;

import com.umeng.analytics.ProfileCache;
import com.umeng.analytics.ProfileHelper;
import com.umeng.commonsdk.statistics.internal.PreferenceWrapper;

import org.json.JSONObject;

public final class StartupTask {
    public static void start(Context context) {
        String properties = PreferenceWrapper.getDefault(context).getString("sp_uapp", null);
        if (properties != null) {
            try {
                ProfileCache.ProfileCacheHolder.instance.store(new JSONObject(properties));
            } catch (Exception ignored) {
            }
        }
        ProfileHelper.loadProfile(context);
    }
}
