// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the report policy, and by interval
// the report asked for (event 8210) after each interval.
package com.umeng.analytics.pro;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.framework.UMWorkDispatch;
import com.umeng.commonsdk.statistics.common.ReportPolicy;

public final class ReportScheduler {
    public volatile ReportPolicy.ReportStrategy policy = new ReportPolicy.ReportByInterval(90_000L);

    public ReportPolicy.ReportStrategy getReportPolicy() {
        return policy;
    }

    public static void schedule(Context context) {
        ReportPolicy.ReportStrategy policy = SessionTracker.getInstance(context).scheduler.getReportPolicy();
        if (policy instanceof ReportPolicy.ReportByInterval) {
            UMWorkDispatch.sendEventInternal(context, 771, 8210, MobclickAgent.coreProtocol, null, ((ReportPolicy.ReportByInterval) policy).intervalMillis);
        }
    }
}
