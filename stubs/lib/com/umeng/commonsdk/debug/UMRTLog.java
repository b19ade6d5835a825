// Part of the analytics SDK stand-in (see UMConfigure): its logger.
package com.umeng.commonsdk.debug;

import android.util.Log;

public final class UMRTLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
