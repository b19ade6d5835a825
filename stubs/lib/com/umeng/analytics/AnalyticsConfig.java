// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): its settings.
package com.umeng.analytics;

public final class AnalyticsConfig {
    /** The configuration that the app gave the SDK; none here. */
    public static volatile String configString = "";
    /** The preference file of real-time debugging. */
    public static final String RTD_SP_FILE = "um_rtd_conf";
}
