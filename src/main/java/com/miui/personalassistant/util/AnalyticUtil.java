/*
 * Reports ad events through the Analytics library's tracker. track checks whether it is running on
 * the main thread. If so, it hands the work to ThreadDispatcher's background runner; otherwise it
 * calls trackInner on the current thread. trackInner builds an AdAction from the event type,
 * attaches the monitor URLs and the non-empty parameters, and sends it through a tracker chosen by
 * the DEBUG flag. TrackParam holds the same three inputs as a single object.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description : 统计工具类
 **/
public class AnalyticUtil {
    private static final String TAG = "AnalyticUtil";

    /**
     * Tracker config keys: trackInner uses the first when DEBUG is true and the second otherwise.
     */
    private static final String CONFIG_KEY_DEBUG = "systemadsolution_commonadeventsstaging";
    private static final String CONFIG_KEY_RELEASE = "systemadsolution_commonadevents";

    public static final String PARAM_EX = "ex";

    public static final String EVENT_TYPE_VIEW = "VIEW";
    public static final String EVENT_TYPE_CLICK = "CLICK";
    public static final String EVENT_TYPE_APP_LAUNCH_START_PACKAGENAME = "APP_LAUNCH_START_PACKAGENAME";
    public static final String EVENT_TYPE_APP_LAUNCH_START_DEEPLINK = "APP_LAUNCH_START_DEEPLINK";
    public static final String EVENT_TYPE_APP_LAUNCH_SUCCESS_PACKAGENAME = "APP_LAUNCH_SUCCESS_PACKAGENAME";
    public static final String EVENT_TYPE_APP_LAUNCH_SUCCESS_DEEPLINK = "APP_LAUNCH_SUCCESS_DEEPLINK";

    private static final String AD_PKG = "com.miui.systemAdSolution";

    /**
     * Read once when the class loads; it both turns on the library's debug output and selects the
     * debug config key.
     */
    private static final boolean DEBUG = DebugConfig.ANALYTIC_AD;

    /**
     * 上报广告事件，主线程调用时切换到后台线程执行
     */
    public static void track(final Context context, final String type, final List<String> monitorUrls,
                      final Map<String, String> param) {
        // Comparing against the main looper's thread keeps the library work off the UI thread. The
        // list and map are read later on the background thread, so changes the caller makes after
        // this call can still reach the report.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    trackInner(context, type, monitorUrls, param);
                }
            });
        } else {
            trackInner(context, type, monitorUrls, param);
        }
    }

    private static void trackInner(Context context, String type, List<String> monitorUrls,
            Map<String, String> param) {
        // A null or empty type ends the call with only a warning, so nothing is sent.
        if (TextUtils.isEmpty(type)) {
            PALog.w(TAG, "track type empty");
            return;
        }
        Analytics analytics = Analytics.getInstance(context);
        analytics.setDebugOn(DEBUG);
        AdAction action = new AdAction(type);
        if (monitorUrls != null && !monitorUrls.isEmpty()) {
            action.addAdMonitor(monitorUrls);
        }

        if (param != null && !param.isEmpty()) {
            Set<Map.Entry<String, String>> sr = param.entrySet();
            for (Map.Entry<String, String> entry : sr) {
                // Entries with an empty key or value are dropped one by one; for example,
                // {"a":"1","b":""} sends only a=1.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    action.addParam(entry.getKey(), entry.getValue());
                }
            }
        }

        // Failures from getTracker or track are logged and swallowed, so callers never see them.
        try {
            String configKey = DEBUG ? CONFIG_KEY_DEBUG : CONFIG_KEY_RELEASE;
            analytics.getTracker(configKey).track(AD_PKG, action);
            PALog.d(TAG, "track: type " + type + ", urls " + monitorUrls + ", param " + param);
        } catch (Exception e) {
            PALog.e(TAG, "track: " + e.getMessage());
        }
    }

    /**
     * Holds an action type, monitor URLs and parameters together, matching the arguments of track.
     */
    public static class TrackParam {
        String actionType;
        List<String> monitorUrls;
        Map<String, String> param;

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public List<String> getMonitorUrls() {
            return monitorUrls;
        }

        public void setMonitorUrls(List<String> monitorUrls) {
            this.monitorUrls = monitorUrls;
        }

        public Map<String, String> getParam() {
            return param;
        }

        public void setParam(Map<String, String> param) {
            this.param = param;
        }
    }
}
