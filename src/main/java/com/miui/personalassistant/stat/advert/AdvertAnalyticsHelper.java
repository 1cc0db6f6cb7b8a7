/*
 * Sends ad events through an analytics Tracker. The download helpers put ex, plus an optional
 * uniqueId and oneTrackParams, into a map and pass it to track. When called on the main thread,
 * track hands the work to TaskScheduler; on any other thread it runs it on the caller's thread.
 * The work passes through dispatchTrack and runTrack to doTrack, which builds an AdAction and
 * sends it with a Tracker from obtainTracker. No state is kept between calls, and a Tracker is
 * resolved again for every event.
 */
package com.miui.personalassistant.stat.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.network.util.NetworkParamsUtil;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DeviceIds;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

import app.task2.TaskScheduler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdvertAnalyticsHelper {
    private static final String AD_PKG = "com.miui.systemAdSolution";
    /**
     * Tracker config key used whenever the environment is not the online one; the next constant is
     * the key used online.
     */
    private static final String CONFIG_KEY_DEBUG = "systemadsolution_commonadeventsstaging";
    private static final String CONFIG_KEY_RELEASE = "systemadsolution_commonadevents";
    private static final String TAG = "AdvertAnalyticsHelper";

    private AdvertAnalyticsHelper() {
    }

    // Entry point used by the task that track() schedules.
    public static void dispatchTrack(Context context, String eventType, List list, Map map) {
        runTrack(context, eventType, list, map);
    }

    /**
     * Builds one AdAction from the event type and attaches the monitor list only when it is
     * non-null and non-empty. It copies only map entries whose key and value are both non-empty,
     * then sends the action. Exceptions from getting the tracker, reading the GUID or sending are
     * logged and swallowed, so the caller gets no result either way.
     */
    private static void doTrack(Context context, String eventType, List<String> list, Map<String, String> map) {
        AdAction adAction = new AdAction(eventType);
        if (list != null && !list.isEmpty()) {
            adAction.addAdMonitor(list);
        }
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Example: the map {"ex": "abc", "uniqueId": ""} adds only ex. Null or empty
                // values are dropped rather than sent as blanks.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    adAction.addParam(key, value);
                }
            }
        }
        try {
            Tracker obtainTracker = obtainTracker(context);
            // The GUID is the preferred id type, and a null or empty GUID falls back to the
            // Android id type.
            String guid = DeviceIds.getGuid(context);
            LogEvent.IdType idType = LogEvent.IdType.TYPE_GUID;
            if (guid == null || guid.isEmpty()) {
                idType = LogEvent.IdType.TYPE_ANDROID_ID;
            }
            obtainTracker.track("com.miui.systemAdSolution", adAction, idType);
        } catch (Exception e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e(TAG, "advert track error", e);
        }
    }

    private static void runTrack(Context context, String eventType, List list, Map map) {
        doTrack(context, eventType, list, map);
    }

    /**
     * The list and map are captured by the task, not copied, so when the task is queued a caller
     * that changes them afterwards may change what gets sent.
     */
    public static void track(final Context context, final String eventType, final List<String> list, final Map<String, String> map) {
        Runnable task = () -> dispatchTrack(context, eventType, list, map);
        // Keep the tracking work off the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Handler handler = MainThreadHandler.handler;
            TaskScheduler.execute(task);
            return;
        }
        // Off the main thread the task runs inline, so the caller blocks through tracker setup and
        // the send.
        task.run();
    }

    /**
     * Resolves a Tracker on every call. Any environment other than "net_environment_online" counts
     * as debug: it turns analytics debug mode on and picks the staging key, while online picks the
     * release key. Analytics is restricted to the system analytics service before the instance is
     * fetched.
     */
    private static Tracker obtainTracker(Context context) {
        boolean isDebug = !"net_environment_online".equals(NetworkParamsUtil.getEnvironment());
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i(TAG, "isDebug " + isDebug);
        Analytics.setUseSystemAnalyticsOnly(context);
        Analytics instance = Analytics.getInstance(context);
        instance.setDebugOn(isDebug);
        return instance.getTracker(isDebug ? CONFIG_KEY_DEBUG : CONFIG_KEY_RELEASE);
    }

    public static void trackClickForDownLoad(Context context, List<String> list, String ex) {
        trackForDownLoad(context, "CLICK", list, ex);
    }

    /**
     * A null ex drops the event. An empty ex still reaches doTrack, whose filter removes it, so
     * the event is sent with no params.
     */
    public static void trackForDownLoad(Context context, String eventType, List<String> list, String ex) {
        if (ex == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ex", ex);
        track(context, eventType, list, hashMap);
    }

    public static void trackViewForDownLoad(Context context, List<String> list, String ex) {
        trackForDownLoad(context, "VIEW", list, ex);
    }

    /**
     * Works like the four-argument overload, but also adds uniqueId when it is non-empty and
     * oneTrackParams when it is non-null. An empty oneTrackParams is put into the map and then
     * dropped by doTrack's filter.
     */
    public static void trackForDownLoad(Context context, String eventType, List<String> list, String ex, String uniqueId, String oneTrackParams) {
        if (ex == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ex", ex);
        if (!TextUtils.isEmpty(uniqueId)) {
            hashMap.put("uniqueId", uniqueId);
        }
        if (oneTrackParams != null) {
            hashMap.put("oneTrackParams", oneTrackParams);
        }
        track(context, eventType, list, hashMap);
    }
}
