// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): drops every stored event.
package com.umeng.analytics.pro;

import android.content.Context;

public final class DatabaseCleaner {
    public static void clean(Context context) {
        EventStore.getInstance(context).clear();
    }
}
