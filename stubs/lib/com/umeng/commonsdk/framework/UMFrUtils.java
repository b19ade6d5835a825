// Part of the analytics SDK stand-in (see UMConfigure): process names.
package com.umeng.commonsdk.framework;

import android.app.Application;
import android.content.Context;

public final class UMFrUtils {
    /** The part of this process's name after ':', empty in the app's main process. */
    public static String getSubProcessName(Context context) {
        String name = Application.getProcessName();
        return name == null || name.indexOf(':') < 0 ? "" : name.substring(name.indexOf(':') + 1);
    }
}
