// Part of the analytics SDK stand-in (see UMConfigure): the preferences of the signed-in profile, and other named
// preference files.
package com.umeng.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();
    public static Context context;

    public static synchronized PreferenceStore getInstance(Context appContext) {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext();
        }
        return instance;
    }

    /** The profile preferences, once getInstance was given a context. */
    public static SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences("umeng_common_profile", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void clear(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
