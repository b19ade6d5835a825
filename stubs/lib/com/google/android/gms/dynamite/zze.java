// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure), under the name the shrinker gave it:
// the helper of events from other processes of the app, of which CoreProtocol only takes the instance.
package com.google.android.gms.dynamite;

import android.content.Context;

public final class zze {
    private static zze instance;

    public static synchronized zze getInstance(Context context) {
        if (instance == null) instance = new zze();
        return instance;
    }
}
