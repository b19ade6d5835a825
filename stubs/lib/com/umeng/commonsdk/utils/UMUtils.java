// Part of the analytics SDK stand-in (see UMConfigure): the app's process and version.
package com.umeng.commonsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.framework.UMFrUtils;

/**
 * Main process: no ':' in the process name; versions come from this package's PackageInfo.
 */
public final class UMUtils {
    public static boolean isMainProgress(Context context) {
        return UMFrUtils.getSubProcessName(context).isEmpty();
    }

    public static String getAppVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getAppVersionCode(Context context) {
        return String.valueOf(packageInfo(context).getLongVersionCode());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
