// Part of the analytics SDK stand-in (see UMConfigure): silent mode, in which the SDK only cleans its stored
// events; off unless silentMode is set.
package com.umeng.commonsdk.utils;

public final class SilentModeUtils {
    public static final String prefsName = "umeng_silent_mode";
    public static volatile boolean silentMode;

    public static boolean isSilentMode() {
        return silentMode;
    }
}
