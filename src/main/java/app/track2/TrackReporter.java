/*
 * Reports analytics events. Each public track method fixes an action name ("click", "expose",
 * "open", "execute") and forwards to trackEvent or trackEventGeneral, while adTrack wraps its data
 * in an AdTrackTask. Every path builds a task object. When the caller is on the main looper, the
 * task goes to TaskBase.execute; on any other thread it runs inline before the method returns.
 * putCommonParams fills the fields shared by events from trackId, the device state and stored
 * preferences.
 */
package app.track2;

import android.content.res.Configuration;
import android.os.Looper;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemTask;
import com.miui.personalassistant.utils.DeviceType;
import com.miui.personalassistant.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.privacy.PreferenceStore;
import app.task2.TaskBase;

public final class TrackReporter {
    /**
     * 埋点参数 assistant_track_id 的值，由 refreshTrackId 重新生成
     */
    public static String trackId = "";

    /**
     * Uses the same main-looper check as trackEvent, so a caller off the main thread waits until
     * the ad task has run.
     */
    public static void adTrack(String eventName, HashMap eventParams, ArrayList eventList) {
        final AdTrackTask adTrackTask = new AdTrackTask(eventName, eventParams, eventList);

        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskBase.execute(adTrackTask);
        } else {
            adTrackTask.run();
        }
    }

    public static void trackClick(String eventId, Map<String, Object> params) {
        trackEvent("click", eventId, params);
    }

    public static void trackClickGeneral(Map<String, Object> map) {
        trackEventGeneral("click", map);
    }

    public static void trackExecute(String eventId, HashMap params) {
        trackEvent("execute", eventId, params);
    }

    public static void trackExpose(String eventId, Map<String, Object> params) {
        trackEvent("expose", eventId, params);
    }

    public static void trackExposeGeneral(Map<String, Object> params) {
        trackEventGeneral("expose", params);
    }

    public static void trackOpen(String eventId, Map<String, Object> params) {
        trackEvent("open", eventId, params);
    }

    public static void trackOpenGeneral(Map<String, Object> map) {
        trackEventGeneral("open", map);
    }

    /**
     * Writes into the given map, overwriting existing values for these keys. model_type stays ""
     * for any device type other than the three handled. screen_type is added only on foldables and
     * screen_direction only on non-phones. exp_id falls back to "" when the preference is unset.
     */
    public static void putCommonParams(Map<String, Object> params) {
        params.put("assistant_track_id", trackId);
        if (DeviceUtils2.isSupportFlag) {
            params.put("is_lite", "true");
        } else {
            params.put("is_lite", "false");
        }

        String modelType = "";
        switch (DeviceUtils2.deviceType) {
            case PHONE:
                modelType = "手机";
                break;
            case PAD:
                modelType = "平板";
                break;
            case FOLDABLE_DEVICE:
                modelType = "折叠屏";
                break;
        }
        params.put("model_type", modelType);
        if (DeviceUtils2.getDeviceType() == DeviceType.FOLDABLE_DEVICE) {
            params.put("screen_type", DeviceUtils2.isFolded() ? "外屏" : "内屏");
        }
        if (DeviceUtils2.getDeviceType() != DeviceType.PHONE) {
            params.put("screen_direction", PAApplication.instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "横屏" : "竖屏");
        }
        params.put("exp_id", PreferenceStore.preferences.getString("experiment_homepage_exp_id", ""));
    }

    public static void trackEvent(String action, String eventId, Map<String, Object> params) {
        EditItemTask task = new EditItemTask(eventId, action, params);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskBase.execute(task);
        } else {
            task.run();
        }
    }

    public static void trackEventGeneral(String action, Map<String, Object> map) {
        TrackTask runnable = new TrackTask(action, map);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskBase.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Joins the 32 lowercase hex digits of a random UUID, with its hyphens removed, to the current
     * epoch millis, which are 13 digits today, giving a 45-character id. Until this runs, trackId
     * is the empty string.
     */
    public static void refreshTrackId() {
        trackId = UUID.randomUUID().toString().replace("-", "").toLowerCase() + System.currentTimeMillis();
    }
}
