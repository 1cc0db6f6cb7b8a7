/*
 * Fills fastjson JSONObject replies for quick-app messages and builds their notification payloads.
 * The status helpers write a "code" and "msg" pair: 0 with "success", 5 with "param invalid", and
 * 4 for channel or other failures. The caller owns the response and it is changed in place, so a
 * later put of the same key overwrites an earlier one. The verify methods parse incoming JSON text
 * and mark the response when the input is bad. getPublicInfo separately joins device and locale
 * details into a key=value query string.
 */
package com.miui.personalassistant.quickapp.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.Map;

public class MsgUtil {

    private static final String TAG = "MsgUtil";

    private MsgUtil() {}

    public static void putCode(JSONObject jo, int code) {
        jo.put("code", code);
    }

    /**
     * A null message is stored as an empty string, so "msg" is present once this runs.
     */
    public static void putMsg(JSONObject jo, String msg) {
        jo.put("msg", msg == null ? "" : msg);
    }

    /**
     * A null or empty type is skipped, which leaves any earlier "type" untouched.
     */
    public static void putType(JSONObject jo, String type) {
        if (!TextUtils.isEmpty(type)) {
            jo.put("type", type);
        }
    }

    /**
     * For a null value nothing is written, and code and msg stay as they were.
     */
    public static void putValueWithSuccess(JSONObject jo, Object value) {
        if (value != null) {
            jo.put("value", value);
            putCode(jo, 0);
            putMsg(jo, "success");
        }
    }

    public static void putSuccess(JSONObject jo) {
        putCode(jo, 0);
        putMsg(jo, "success");
    }

    public static void putParamInvalid(JSONObject jo) {
        putCode(jo, 5);
        putMsg(jo, "param invalid");
    }

    public static void putChannelInvalid(JSONObject jo) {
        putCode(jo, 4);
        putMsg(jo, "channel data invalid");
    }

    /**
     * When msg is null or empty only the code changes, so any earlier "msg" stays.
     */
    public static void putFailure(JSONObject jo, String msg) {
        putCode(jo, 4);
        if (!TextUtils.isEmpty(msg)) {
            putMsg(jo, msg);
        }
    }

    /**
     * Returns null when parsing throws or yields null, and in both cases the response already
     * carries code 5, so callers can stop on null and send the response as is.
     */
    public static JSONObject verifyJOParam(String tag, String msg, JSONObject response) {
        try {
            JSONObject jo = JSON.parseObject(msg);
            if (jo == null) {
                MsgUtil.putParamInvalid(response);
            }
            return jo;
        } catch (Exception e) {
            PALog.e(TAG, tag + " failed, " + e.getMessage());
            MsgUtil.putParamInvalid(response);
            return null;
        }
    }

    /**
     * Same contract as verifyJOParam, but for a JSON array.
     */
    public static JSONArray verifyJAParam(String tag, String msg, JSONObject response) {
        try {
            JSONArray ja = JSON.parseArray(msg);
            if (ja == null) {
                MsgUtil.putParamInvalid(response);
            }
            return ja;
        } catch (Exception e) {
            PALog.e(TAG, tag + " failed, " + e.getMessage());
            MsgUtil.putParamInvalid(response);
            return null;
        }
    }

    public static JSONObject makeCloseAllPageData() {
        JSONObject jo = new JSONObject();
        jo.put("svcType", 0);
        jo.put("type", "notify-close-all-page");
        return jo;
    }

    /**
     * versionCode=-1 is always written first, so the builder is never empty at the trailing check.
     * For example, with no network class the text ends "country=US&" and that last '&' is removed.
     */
    public static String getPublicInfo(Context context) {
        StringBuilder query = new StringBuilder();
        query.append("versionCode").append("=").append(-1).append("&");
        if (!TextUtils.isEmpty(Build.MODEL)) {
            query.append("model").append("=").append(Build.MODEL).append("&");
        }
        if (!TextUtils.isEmpty(Build.DEVICE)) {
            query.append("device").append("=").append(Build.DEVICE).append("&");
        }
        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            query.append("androidVersion").append("=").append(Build.VERSION.RELEASE).append("&");
        }
        if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL)) {
            query.append("miuiVersion").append("=").append(Build.VERSION.INCREMENTAL).append("&");
        }
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            query.append("country").append("=").append(country).append("&");
        }
        String networkClass = Util.getNetworkClass(context);
        if (!TextUtils.isEmpty(networkClass)) {
            query.append("netStat").append("=").append(networkClass);
        }
        if (query.charAt(query.length() - 1) == '&') {
            query.delete(query.length() - 1, query.length());
        }
        return query.toString();
    }

    /**
     * The event id goes under "type" as a number, and a null or empty extra map is left out.
     */
    public static JSONObject getNotifyTrackEventMsg(int trackEventId, Map<String, Object> extra) {
        JSONObject response = new JSONObject();
        response.put("type", trackEventId);
        if (extra != null && !extra.isEmpty()) {
            response.put("extra", extra);
        }
        return response;
    }

    public static JSONObject getNotifyTrackCardShowMsg(String cardId, String cardTitle, int cardPosition) {
        Map<String, Object> extra = new ArrayMap<>(3);
        if (!TextUtils.isEmpty(cardId)) {
            extra.put("cardId", cardId);
        }
        if (!TextUtils.isEmpty(cardTitle)) {
            extra.put("cardName", cardTitle);
        }
        // The position is always added, so the payload always holds "extra", with type 0.
        extra.put("cardPos", cardPosition);
        return getNotifyTrackEventMsg(0, extra);
    }
}
