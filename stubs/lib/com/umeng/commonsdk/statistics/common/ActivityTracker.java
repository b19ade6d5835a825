// Part of the analytics SDK stand-in (see UMConfigure): the activity in the foreground, which UMConfigure tracks.
package com.umeng.commonsdk.statistics.common;

import android.app.Activity;

public final class ActivityTracker {
    public static volatile Activity current;

    public static Activity getGlobleActivity() {
        return current;
    }
}
