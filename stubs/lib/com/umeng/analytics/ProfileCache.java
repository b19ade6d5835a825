// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the properties that the app registers
// for every report; CoreProtocol keeps them in the preference "sp_uapp" and StartupTask reads them back.
package com.umeng.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

public final class ProfileCache {
    public static Context appContext;
    public JSONObject data;

    public static final class ProfileCacheHolder {
        public static final ProfileCache instance = new ProfileCache();
    }

    /** Adds the properties of a JSONObject payload. */
    public synchronized void store(Object properties) {
        if (!(properties instanceof JSONObject)) return;
        try {
            if (data == null) data = new JSONObject();
            JSONObject added = (JSONObject) properties;
            for (Iterator<String> keys = added.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, added.get(key));
            }
        } catch (Exception ignored) {
        }
    }

    /** Drops the property named by a String payload, or all of them for null. */
    public synchronized void remove(Object name) {
        if (name == null) {
            data = null;
        } else if (data != null && name instanceof String) {
            data.remove((String) name);
        }
    }
}
