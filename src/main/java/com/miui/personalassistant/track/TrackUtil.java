/*
 * Sends analytics events. Each public helper builds a fresh parameter map and ends in track().
 * track() drops the event while the CTA card status is set and otherwise moves to a background
 * thread. There it decides once whether the process is the home process. In the home process it
 * serializes the map to JSON and hands it to TransmissionProvider2 under "track_v2". In any other
 * process it lazily creates the OneTrack instance and sends the event directly, with session,
 * recom and experiment ids added. The caller's map is changed in place on that background thread.
 */
package com.miui.personalassistant.track;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.personalassistant.abtest.ABTestManager;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.spm.BaseSpmBParams;
import com.miui.personalassistant.track.spm.ICardSpmParams;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public class TrackUtil {
    public static final String TAG = "TrackUtil";

    private static final String CHANNEL = "mi";
    private static final String APP_ID = "ONETRACK_APP_ID_PLACEHOLDER";

    /**
     * Null until the first init(); volatile so the double-checked lock in init() publishes a fully
     * built instance to other threads.
     */
    private static volatile OneTrack sOneTrack;

    /**
     * Three states: null means not yet decided, true means the process is not the minus process.
     * Set on the first background run of track().
     */
    private static Boolean sIsInHome;

    private TrackUtil() {
    }

    /**
     * Creates the tracker at most once per process, using double-checked locking on the class.
     * Only track()'s non-home path calls it, right before sOneTrack.track, so the instance exists
     * before use.
     */
    public static void init(final Context context) {
        if (sOneTrack == null) {
            synchronized (TrackUtil.class) {
                if (sOneTrack == null) {
                    sOneTrack = OneTrack.createInstance(context,
                            new Configuration.Builder().setAppId(APP_ID)
                                    .setChannel(CHANNEL)
                                    .setMode(OneTrack.Mode.APP)
                                    .setExceptionCatcherEnable(true)
                                    .build());
                    OneTrack.setDebugMode(DebugConfig.DEBUG);
                    // Common properties are registered once, at creation, and go with every event
                    // OneTrack sends: system version under s_miui_type and app info under
                    // s_app_version.
                    Map<String, Object> properties = new HashMap<>();
                    properties.put(TrackConfig.MIUI_TYPE, Util.getSystemVersion());
                    properties.put(TrackConfig.APP_VERSION, Util.getAppInfo(context));
                    sOneTrack.setCommonProperty(properties);
                }
            }
        }
    }

    /**
     * Returns with nothing sent while the CTA card status is true. Otherwise the map is read and
     * changed later on a background thread, so the caller must not reuse it.
     */
    public static void track(final Context context, final String eventName, final Map<String, Object> params) {
        // CTA卡片状态下，不上报埋点
        if (CardStatusUtil.getCTACardStatus(context)) {
            return;
        }

        // 主进程就使用TransMissionProvider调用其他进程发送； 其他进程就使用onetrack发送
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (sIsInHome == null) {
                    // Worked out from the application context on the first background run, then
                    // reused for every later event.
                    sIsInHome = !Util.isInMinusProcess(context.getApplicationContext());
                }
                if (sIsInHome) {
                    // Home path: fastjson writes null strings as "", and only A_NAME is added;
                    // session, recom and experiment ids are not. Failures are logged and the event
                    // is dropped.
                    try {
                        String jsonParams = JSON.toJSONString(getParamsWithSpmA(params),
                                SerializerFeature.WriteNullStringAsEmpty);
                        TransmissionProvider2.invokeService(context,
                                "track_v2",
                                eventName, jsonParams);
                    } catch (Exception e) {
                        PALog.e(TAG, "onetrack eventName = " + eventName, e);
                    }
                } else {
                    // After the first call, init() finds the instance already set and does
                    // nothing.
                    init(context);
                    sOneTrack.track(eventName, getFinalParams(context, getParamsWithSpmA(params)));
                }
            }
        });
    }

    /**
     * In the home process this always overwrites A_NAME with "home". Elsewhere it keeps the
     * caller's A_NAME and only falls back to "pa" when the key is absent or null. For example,
     * {a_name:"x"} becomes "home" in the home process but stays "x" in any other process. It
     * unboxes sIsInHome, so it may only run after track() has set that flag.
     */
    private static Map<String, Object> getParamsWithSpmA(Map<String, Object> params) {
        if (sIsInHome) {
            params.put(TrackConfig.A_NAME, TrackConfig.PAGE_HOME);
        } else {
            if (params.get(TrackConfig.A_NAME) == null) {
                params.put(TrackConfig.A_NAME, TrackConfig.PAGE_PA);
            }
        }
        return params;
    }

    /**
     * Reads the "session_id" and "recom_id" preferences, defaulting each to "none". Experiments
     * come from ABTestManager, which CardConfigHelper refreshes after each config fetch.
     */
    private static Map<String, Object> getFinalParams(Context context, Map<String, Object> params) {
        params.put(TrackConfig.SESSION_ID, PrefUtil.getString(context, "session_id", TrackConfig.NONE));
        params.put(TrackConfig.RECOM_ID, PrefUtil.getString(context, "recom_id", TrackConfig.NONE));
        params.put(TrackConfig.EXPINFO_ID, ABTestManager.loadExperiments(context));
        return params;
    }

    /**
     * Only ICardSpmParams adds b_ keys. Any other BaseSpmBParams, and null (instanceof is false
     * for null), adds nothing, yet the event is still tracked. The b_ values are put after the
     * caller's key/value pairs, so they win on a clash. Folded and fill go in as Boolean, quantity
     * as Integer.
     */
    private static void parseCommonSpmBParams(final Context context, BaseSpmBParams params, String eventName, Map<String, Object> map) {
        if (params instanceof ICardSpmParams) {
            ICardSpmParams cardSpmParams = (ICardSpmParams) params;
            map.put(TrackConfig.B_ID, cardSpmParams.getSpmBId());
            map.put(TrackConfig.B_NAME, cardSpmParams.getSpmBName());
            map.put(TrackConfig.B_FOLDED, cardSpmParams.getSpmBFolded());
            map.put(TrackConfig.B_QUANTITY, cardSpmParams.getSpmBQuantity());
            map.put(TrackConfig.B_CONTENT, cardSpmParams.getSpmBContent());
            map.put(TrackConfig.B_IS_FILL, cardSpmParams.getSpmBIsFill());
            map.put(TrackConfig.B_CLIENT_LOCATION, cardSpmParams.getSpmBLocation());
        }
        track(context, eventName, map);
    }

    public static void trackCustomB(Context context, BaseSpmBParams params, String eventName, String... keyValue) {
        // Pairs are given as alternating key, value. An odd count logs an error and drops the
        // whole event; a null array just adds no extra keys.
        if (keyValue != null && keyValue.length % 2 != 0) {
            PALog.e(TAG, "keys and values were not matching");
        } else {
            Map<String, Object> map = new HashMap<>();
            if (keyValue != null) {
                // Example: ("b_duration", "120") gives the map {b_duration: "120"} before the card
                // fields are added.
                for (int i = 0; i < keyValue.length; i += 2) {
                    map.put(keyValue[i], keyValue[i + 1]);
                }
            }

            parseCommonSpmBParams(context, params, eventName, map);
        }
    }

    /**
     * Always sends a click event, whatever the element. Caller pairs are put after the three c_
     * keys, so they can overwrite them. Card b_ keys are put last.
     */
    public static void trackCustomC(Context context, BaseSpmBParams params, String spmCName, String spmCFactor, String spmCLocation, String... keyValue) {
        if (keyValue != null && keyValue.length % 2 != 0) {
            PALog.e(TAG, "keys and values were not matching");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put(TrackConfig.C_NAME, spmCName);
            map.put(TrackConfig.C_ELEMENT_TYPE, spmCFactor);
            map.put(TrackConfig.C_LOCATION, spmCLocation);
            if (keyValue != null) {
                for (int i = 0; i < keyValue.length; i += 2) {
                    map.put(keyValue[i], keyValue[i + 1]);
                }
            }

            parseCommonSpmBParams(context, params, TrackConfig.EVENT_NAME_CLICK, map);
        }
    }

    /**
     * 界面打开
     *
     * @param shortcut true：上报 app_open；false：上报 app_back_open
     */
    public static void trackPageStart(Context context, int count, boolean shortcut) {
        // The count is sent as a string under a_quantity; the shortcut flag picks app_open over
        // app_back_open.
        Map<String, Object> map = new HashMap<>();
        map.put(TrackConfig.A_QUANTITY, String.valueOf(count));
        track(context, shortcut ? TrackConfig.EVENT_NAME_APP_OPEN : TrackConfig.EVENT_NAME_APP_BACK_OPEN, map);
    }

    /**
     * 界面关闭
     *
     * @param toHome true：返回主界面；false：二级界面跳转
     */
    public static void trackPageEnd(Context context, long duration, boolean toHome) {
        Map<String, Object> map = new HashMap<>();
        map.put(TrackConfig.A_DURATION, String.valueOf(duration));
        // The return target is sent as "toHome" or "toSub" under a_source.
        map.put(TrackConfig.A_SOURCE, toHome ? "toHome" : "toSub");
        track(context, TrackConfig.EVENT_NAME_APP_CLOSE, map);
    }

    /**
     * 卡片曝光
     *
     * @param duration 曝光时长
     */
    public static void trackCardExpose(Context context, BaseSpmBParams params, long duration) {
        // An exposure is a b-level event carrying only the duration, as a string, on top of the
        // card fields.
        trackCustomB(context, params, TrackConfig.EVENT_NAME_EXPOSE, TrackConfig.B_DURATION, String.valueOf(duration));
    }

    /**
     * 卡片Item点击
     *
     * @param index item 位置
     */
    public static void trackCardItemClick(Context context, BaseSpmBParams params, String spmCName, int index) {
        // The item index becomes C_LOCATION as a string, with element type "item".
        trackCustomC(context, params, spmCName, TrackConfig.ELEMENT_TYPE_ITEM, String.valueOf(index));
    }

    /**
     * 卡片Button点击
     */
    public static void trackCardButtonClick(Context context, BaseSpmBParams params, String spmCName) {
        trackCustomC(context, params, spmCName, TrackConfig.ELEMENT_TYPE_BUTTON, TrackConfig.NONE);
    }
}
