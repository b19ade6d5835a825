// Part of the analytics SDK stand-in (see UMConfigure): the SDK's own preferences (sessions, versions, counts).
package com.umeng.commonsdk.statistics.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceWrapper {
    public static SharedPreferences getDefault(Context context) {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }
}
