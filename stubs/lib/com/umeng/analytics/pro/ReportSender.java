// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the plain stand-in for the report
// upload. It sends nothing and takes every report as delivered.
package com.umeng.analytics.pro;

import android.util.Log;

import org.json.JSONObject;

final class ReportSender {
    static boolean send(JSONObject report) {
        Log.i("MobclickRT", "report of " + report.optJSONArray("events").length() + " events, not uploaded (stand-in)");
        return true;
    }
}
