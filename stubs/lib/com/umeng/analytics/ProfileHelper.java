// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the signed-in profile (provider and
// uid, "au_p" and "au_u" in PreferenceStore's preferences) and its attributes ("au_attrs").
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.common.PreferenceStore;

import org.json.JSONObject;

public final class ProfileHelper {
    /** The profile in memory: provider, uid. */
    public static final String[] profile = new String[2];

    /** The profile in memory, else the stored one, else null. */
    public static synchronized String[] loadProfile(Context context) {
        if (profile[0] == null || profile[1] == null) {
            PreferenceStore.getInstance(context);
            SharedPreferences preferences = PreferenceStore.getPreferences();
            if (preferences == null || preferences.getString("au_p", null) == null) return null;
            profile[0] = preferences.getString("au_p", null);
            profile[1] = preferences.getString("au_u", null);
        }
        return profile;
    }

    public static void setMobile(String mobile) {
        setProperty(mobile, "mobile");
    }

    public static void setEmail(String email) {
        setProperty(email, "email");
    }

    public static synchronized void setProperty(Object value, String key) {
        SharedPreferences preferences = PreferenceStore.getPreferences();
        if (preferences == null) return;
        try {
            JSONObject attributes = new JSONObject(preferences.getString("au_attrs", "{}"));
            attributes.put(key, value);
            preferences.edit().putString("au_attrs", attributes.toString()).commit();
        } catch (Exception ignored) {
        }
    }
}
