// Part of the analytics SDK stand-in (see UMConfigure): when reports are built. Quasi-realtime reports go out as
// the data comes; by interval, ReportScheduler asks for one every interval.
package com.umeng.commonsdk.statistics.common;

public final class ReportPolicy {
    public abstract static class ReportStrategy {}

    public static final class ReportQuasiRealtime extends ReportStrategy {}

    public static final class ReportByInterval extends ReportStrategy {
        public final long intervalMillis;

        public ReportByInterval(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }
    }
}
