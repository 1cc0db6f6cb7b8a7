/*
 * Entry point for analytics events. Each public method wraps its arguments in a TrackTask,
 * TipTrackTask or AdTrackTask. Called off the main thread, the task runs at once on the caller's
 * thread; called on the main thread, it is posted to TaskScheduler. Tip events also get the shared
 * trackId and the device fields from addCommonParams written into the caller's map.
 */
package app.track2;

import android.content.res.Configuration;
import android.os.Looper;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.DeviceType;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.PreferenceUtils;
import app.task2.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 埋点上报辅助类
 */
public final class AnalyticsTracker {
    /**
     * Empty until refreshTrackId is first called; events that pass through addCommonParams carry
     * the same id until the next refresh.
     */
    public static String trackId = "";

    public static void refreshTrackId() {
        // The id is the 32 lowercase hex characters of a random UUID with dashes stripped,
        // followed by the current epoch-millisecond count.
        trackId = UUID.randomUUID().toString().replace("-","").toLowerCase() + System.currentTimeMillis();
    }

    /**
     * Writes into the given map, so it must be non-null and mutable; keys already present are
     * overwritten.
     */
    public static void addCommonParams(Map<String, Object> params) {
        params.put("assistant_track_id", trackId);
        if (DeviceUtils.isLite) {
            params.put("is_lite", "true");
        } else {
            params.put("is_lite", "false");
        }

        switch (DeviceUtils.deviceType) {
            case PHONE:
                params.put("model_type", "手机");
                break;
            case PAD:
                params.put("model_type", "平板");
                break;
            case FOLDABLE_DEVICE:
                params.put("model_type", "折叠屏");
                break;
            default:
                params.put("model_type", "");
                break;
        }

        // model_type comes from the cached deviceType field, while the screen fields below call
        // detectDeviceType(). screen_type is added only for foldables and screen_direction for
        // every non-phone type, so phones get neither.
        if (DeviceUtils.detectDeviceType() == DeviceType.FOLDABLE_DEVICE) {
            params.put("screen_type", DeviceUtils.isFolded() ? "外屏" : "内屏");
        }

        if (DeviceUtils.detectDeviceType() != DeviceType.PHONE) {
            params.put("screen_direction",
                    PAApplication.sInstance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                            "横屏" : "竖屏");
        }
        // exp_id falls back to an empty string when the preference was never stored.
        params.put("exp_id",
                PreferenceUtils.sPreferences.getString("experiment_homepage_exp_id", ""));

    }

    /**
     * 带 tip 的埋点
     *
     * @param eventType 事件类型，如：open, expose, click
     * @param tip       自定义事件名称
     * @param params    额外参数
     */
    public static void track(String eventType, String tip, Map<String, Object> params) {
        // On a non-main thread the task runs synchronously on the caller's thread; on the main
        // thread it is handed to TaskScheduler instead.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new TipTrackTask(tip, eventType, params).run();
        } else {
            Runnable trackTask = new TipTrackTask(tip, eventType, params);

            TaskScheduler.post(trackTask);
        }
    }

    /**
     * Unlike track, TrackTask adds no tip or common parameters itself, so the map is sent as
     * passed.
     */
    public static void trackEvent(String eventType, Map<String, Object> params) {
        TrackTask task = new TrackTask(eventType, params);
        if (Looper.getMainLooper() != Looper.myLooper()) {
            task.run();
        } else {
            TaskScheduler.post(task);
        }
    }

    /**
     * These wrappers only fix the event type string: the ones taking a tip go through track, the
     * Common ones through trackEvent.
     */
    public static void trackOpen(String value, Map<String, Object> params) {
        track("open", value, params);
    }

    public static void trackExpose(String value, Map<String, Object> params) {
        track("expose", value, params);
    }

    public static void trackOpenCommon(Map<String, Object> params) {
        trackEvent("open", params);
    }

    public static void trackExposeCommon(Map<String, Object> params) {
        trackEvent("expose", params);
    }

    public static void trackClickCommon(Map<String, Object> params) {
        trackEvent("click", params);
    }

    public static void trackClick(String value, Map<String, Object> params) {
        track("click", value, params);
    }

    public static void trackExecute(String value, HashMap params) {
        track("execute", value, params);
    }

    //advertise tracker
    public static void adTrack(String eventType, HashMap params, ArrayList advertiseArrayList) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new AdTrackTask(eventType, params, advertiseArrayList).run();
        } else {
            Runnable trackTask = new AdTrackTask(eventType, params, advertiseArrayList);

            TaskScheduler.post(trackTask);
        }
    }
}
