/*
 * Builds string parameter maps and sends them through Analysis.trackCustomEvent for three events:
 * a linkage shown, a linkage clicked and a weather animation result. Show and click share the
 * parameters from constructCommonParams, and click adds the action outcome. Each public method
 * drops the event without sending when context, or for linkage events the item, is null.
 */
package com.miui.home.launcher.assistant.transition.service.display;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;

import java.util.HashMap;
import java.util.Map;

public class DisplayTrack {

    public static final String KEY_EVENT_WEATHER_ANIM = "card_view_display_weather_anim";

    public static final String KEY_EVENT_LINKAGE_SHOW = "card_view_display_linkage";
    public static final String KEY_EVENT_LINKAGE_CLICK = "card_click_display_linkage";

    public static final String VALUE_REASON_LOWMEM_DEVICE = "low_mem_device";
    public static final String VALUE_REASON_SWITCH_DISABLE = "switch_disable";
    public static final String VALUE_REASON_EXCESS = "excess";
    public static final String VALUE_REASON_WEATHER_INVALID = "weather_invalid";

    /**
     * Outcome values the adapter passes to trackLinkageClick, NONE meaning the item had no action
     * to run.
     */
    public static final String VALUE_ACTION_TYPE_SUCCESS = "SUCCESS";
    public static final String VALUE_ACTION_TYPE_FAIL = "FAIL";
    public static final String VALUE_ACTION_TYPE_NONE = "NONE";

    public static final String PARAMS_WEATHER_STATUS = "show_status";
    public static final String PARAMS_WEATHER_SHOW_SPENT_MILLS = "show_spent_mills";
    public static final String PARAMS_WEATHER_TYPE = "weather_type";
    public static final String PARAMS_WEATHER_SHOW_FAILURE_REASON = "failure_reason";

    public static final String PARAMS_LINKAGE_SRC = "src";
    public static final String PARAMS_LINKAGE_TYPE = "type";
    public static final String PARAMS_LINKAGE_SRV_KEY = "srvKey";
    public static final String PARAMS_LINKAGE_PRIORITY = "priority";
    public static final String PARAMS_LINKAGE_SRV_PRIORITY = "srvPriority";
    public static final String PARAMS_LINKAGE_EVENT_NAME = "evtName";
    public static final String PARAMS_LINKAGE_CONTENT = "content";
    public static final String PARAMS_LINKAGE_ACTION_TYPE = "action_type";
    public static final String PARAMS_LINKAGE_LOCATION_ID = "linkage_location_id";


    public static void trackLinkageShow(Context context, int pos, Display.Content item) {
        if (context == null || item == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        constructCommonParams(params, pos, item);
        Analysis.trackCustomEvent(context, KEY_EVENT_LINKAGE_SHOW, params);
    }

    /**
     * Sends the same parameters as a show plus action_type, so show and click events can be
     * matched by their shared fields.
     */
    public static void trackLinkageClick(Context context, int pos, Display.Content item, String actionType) {
        if (context == null || item == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        constructCommonParams(params, pos, item);
        params.put(PARAMS_LINKAGE_ACTION_TYPE, actionType);
        Analysis.trackCustomEvent(context, KEY_EVENT_LINKAGE_CLICK, params);
    }

    private static void constructCommonParams(Map<String, String> params, int pos, Display.Content item) {
        // Position -1 marks the empty item, as the adapter passes it.
        params.put(PARAMS_LINKAGE_LOCATION_ID, String.valueOf(pos));
        params.put(PARAMS_LINKAGE_PRIORITY, String.valueOf(item.priority));
        params.put(PARAMS_LINKAGE_SRV_PRIORITY, String.valueOf(item.srvPriority));
        // Content, event name and service key are put as is, so null fields become null map
        // values.
        params.put(PARAMS_LINKAGE_CONTENT, item.content);
        params.put(PARAMS_LINKAGE_EVENT_NAME, item.evtName);
        params.put(PARAMS_LINKAGE_SRV_KEY, item.srvKey);
        params.put(PARAMS_LINKAGE_TYPE, String.valueOf(item.type));
        params.put(PARAMS_LINKAGE_SRC, String.valueOf(item.src));
        params.put("CARD_QUANTITY", String.valueOf(item.totalSrvCount));

        // CLICK_ACTION is "subpage" for act type 1, the custom action type for type 2 with a
        // custom parameter, and otherwise "none", for example when act is null or type 0.
        String clickAction = "none";
        if (item.act != null) {
            if (item.act.type == 1) {
                clickAction = "subpage";
            } else if (item.act.type == 2 && item.act.customParam != null) {
                clickAction = item.act.customParam.actionType;
            }
        }
        params.put("CLICK_ACTION", clickAction);
    }

    /**
     * A shown animation adds its spent milliseconds and a failed one adds failureReason, so
     * exactly one of the two is present.
     */
    public static void trackWeatherAnim(Context context, boolean showStatus, long spentMills, String weatherType, String failureReason) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAMS_WEATHER_STATUS, String.valueOf(showStatus));
        if (showStatus) {
            params.put(PARAMS_WEATHER_SHOW_SPENT_MILLS, String.valueOf(spentMills));
        } else {
            params.put(PARAMS_WEATHER_SHOW_FAILURE_REASON, failureReason);
        }
        params.put(PARAMS_WEATHER_TYPE, weatherType);
        Analysis.trackCustomEvent(context, KEY_EVENT_WEATHER_ANIM, params);
    }
}
