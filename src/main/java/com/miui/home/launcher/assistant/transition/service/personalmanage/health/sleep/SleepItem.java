/*
 * Static helpers that query the assistant content provider through ContentResolver.call with
 * method sleep_data and one of three args: sleep for availability, report for the sleep info JSON,
 * and homepage for a link. getSleepInfo checks availability first, parses the JSON with fastjson,
 * derives an evaluation from the duration when the report has none, and attaches the home page
 * URI. The home page URI is kept in a static field and reused once it is non-empty. Every method
 * catches exceptions and falls back to null, false or an empty string.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;
import com.miui.personalassistant.personalmanage.sleep.SleepReport;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;

public class SleepItem {

    private static final String TAG = "SleepItem";

    /**
     * Cached home page URI, reused once it holds a non-empty value; volatile so a write is seen by
     * other threads.
     */
    private static volatile String sHomePageUri;

    private static Object sHomePageLock = new Object();

    public static SleepInfo getSleepInfo(Context context) {
        if (!isSleepAvailable(context)) {
            return null;
        }
        try {
            // A null bundle makes getString throw, which the catch turns into a null result.
            Bundle bundle = context.getContentResolver().call(Assistant2Contract.URI, "sleep_data", "report", null);
            String sleepInfo = bundle.getString("sleep_info", "");
            PALog.i(TAG, "sleepInfo : " + sleepInfo);
            if (TextUtils.isEmpty(sleepInfo)) {
                return null;
            }
            SleepInfo info = JSON.parseObject(sleepInfo, SleepInfo.class);
            if (info == null) {
                PALog.e(TAG, "parse SleepInfo error");
                return null;
            }

            // An evaluation is only derived when the JSON carried a report.
            if (info.report != null) {
                processEvaluation(info);
            }

            // Attached on every call; a failed lookup gives an empty string rather than null.
            info.homePageUri = getHomePageUri(context);
            PALog.i(TAG, "getSleepInfo : " + info.toString());
            return info;
        } catch (Exception e) {
            PALog.e(TAG, "getSleepStatus error", e);
        }
        return null;
    }

    /**
     * The boundaries both give 0: exactly 7 h (25200000 ms) and exactly 9 h (32400000 ms); for
     * example 6 h = 21600000 ms gives 2, and 10 h = 36000000 ms gives 1.
     */
    private static void processEvaluation(SleepInfo info) {
        SleepReport report = info.report;
        // 已有判定结果时不再根据时长计算
        if (report.evaluation >= 0) {
            return;
        }

        // 时长小于7小时: 7 * 60 * 60 * 1000 = 25200000L
        if (report.duration < 25200000L) {
            report.evaluation = 2;
            return;
        }

        // 时长在7～9小时: 9 * 60 * 60 * 1000 = 32400000L
        if (report.duration <= 32400000L) {
            report.evaluation = 0;
            return;
        }

        // 时长大于9小时
        report.evaluation = 1;
    }

    public static boolean isSleepAvailable(Context context) {
        boolean enable = false;
        try {
            Bundle bundle =
                    context.getContentResolver().call(Assistant2Contract.URI,
                            "sleep_data", "sleep",
                            null);
            // A null bundle or a provider failure is logged and reported as unavailable.
            enable = bundle.getBoolean("is_sleep_available", false);
            PALog.i(TAG, "isSleepAvailable = " + enable);
        } catch (Exception e) {
            PALog.e(TAG, "isSleepAvailable", e);
        }
        return enable;
    }

    public static String getHomePageUri(Context context) {
        try {
            // The lock covers only the read and the write, not the provider call, so concurrent
            // first callers may each query the provider, and the last write stays.
            synchronized (sHomePageLock) {
                if (!TextUtils.isEmpty(sHomePageUri)) {
                    return sHomePageUri;
                }
            }
            Bundle bundle =
                    context.getContentResolver().call(Assistant2Contract.URI,
                            "sleep_data", "homepage",
                            null);

            String homePageUri = bundle.getString("home_page_uri", "");
            synchronized (sHomePageLock) {
                // An empty value is stored too, but the check above ignores it, so the next call
                // queries again.
                sHomePageUri = homePageUri;
            }
            PALog.i(TAG, "homePageUri = " + sHomePageUri);
            return sHomePageUri;
        } catch (Exception e) {
            PALog.e(TAG, "getHomePageUri", e);
        }
        return "";
    }

}
