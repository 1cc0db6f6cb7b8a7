// Stand-in for the old statistics SDK (com.xiaomi.mistatistic.sdk): events and page views are written to the log with the app id and upload policy the caller set; nothing is sent.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MiStatInterface {
    private static final String TAG = "MiStatInterface";
    private static String sAppId;
    private static String sChannel;
    private static int sUploadPolicy;
    private static long sUploadInterval;
    private static String sCurrentPage;

    public static void initialize(Context context, String appId, String appKey, String channel) {
        sAppId = appId;
        sChannel = channel;
    }

    public static void setUploadPolicy(int policy, long interval) {
        sUploadPolicy = policy;
        sUploadInterval = interval;
    }

    public static void recordCountEvent(String category, String event) {
        recordCountEvent(category, event, null);
    }

    public static void recordCountEvent(String category, String event, Map<String, String> params) {
        Log.i(TAG, "[" + sAppId + "/" + sChannel + " policy " + sUploadPolicy + "/" + sUploadInterval
                + "] " + category + ":" + event + (params == null ? "" : " " + params));
    }

    public static void recordPageStart(Context context, String pageName) {
        sCurrentPage = pageName;
        Log.i(TAG, "page start " + pageName);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "page end " + sCurrentPage);
        sCurrentPage = null;
    }
}
