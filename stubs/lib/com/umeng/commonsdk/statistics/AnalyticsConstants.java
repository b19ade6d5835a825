// Part of the analytics SDK stand-in (see UMConfigure): the report addresses, none, as no report is sent.
package com.umeng.commonsdk.statistics;

public final class AnalyticsConstants {
    public static final String[] APPLOG_URL_LIST = {};
}
