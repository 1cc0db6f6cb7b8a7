/*
 * Turns Baidu map SDK route data into values for the commute card: it maps traffic statuses and
 * message titles to the TRAFFIC_STATUS codes, trims route descriptions, unescapes parentheses, and
 * shapes bus and railway names for display. Each method returns -1 or null for null input, and
 * msgTitleMapToStatusCode also does so for empty input.
 */
package com.miui.personalassistant.commute.util;

import android.text.TextUtils;

import com.baidu.mapcom.search.route.driveinfo.DriveRouteInfo;
import com.miui.personalassistant.config.PALog;

public class SdkDataUtils {
    private static final String TAG = "commute_SdkDataUtils";

    public static final int TRAFFIC_STATUS_STAGGER_SHIFTS = 1;
    public static final int TRAFFIC_STATUS_CONGESTION = 2;
    public static final int TRAFFIC_STATUS_FLOW = 3;
    public static final int TRAFFIC_STATUS_INCIDENT = 4;
    public static final int TRAFFIC_STATUS_RESTRICTION = 5;

    public static int baiduTrafficStatusTransfer(DriveRouteInfo.TRAFFIC status) {
        if (status == null) {
            return -1;
        }
        // every known Baidu traffic status is reported as flowing traffic
        return TRAFFIC_STATUS_FLOW;
    }

    /**
     * Phrases are checked in a fixed priority order: suggest off-peak travel, serious congestion,
     * road clear or no obvious congestion, then abnormal traffic incident. A title holding both
     * the first and second phrase therefore yields 1, and a title with no match yields -1.
     */
    public static int msgTitleMapToStatusCode(String msgTitle) {
        CharSequence title = msgTitle;
        int code = -1;
        if (TextUtils.isEmpty(title)) {
            return -1;
        }

        if (title.toString().contains("建议您错峰出行")) {
            code = TRAFFIC_STATUS_STAGGER_SHIFTS;
        } else if (title.toString().contains("有严重拥堵")) {
            code = TRAFFIC_STATUS_CONGESTION;
        } else if (title.toString().contains("现在路况通畅") || title.toString().contains("路线无明显拥堵")) {
            code = TRAFFIC_STATUS_FLOW;
        } else if (title.toString().contains("有异常交通事件")) {
            code = TRAFFIC_STATUS_INCIDENT;
        }

        return code;
    }

    /**
     * Keeps the text between the first "分钟，" and the last "，详情", e.g. "约30分钟，前方拥堵，详情见地图" gives
     * "前方拥堵". The 3 skips the marker's length. A missing marker extends that side to the start or
     * end. If begin is not before end, the text is cut just after the last "拥堵" (2 characters), or
     * returned unchanged when that word is absent.
     */
    public static String clipDesc(String desc) {
        if (desc == null) {
            return null;
        }
        PALog.d(TAG, "before clipDesc: " + desc);
        int beginIndex = desc.indexOf("分钟，");
        if (beginIndex == -1) {
            beginIndex = 0;
        } else {
            beginIndex += 3;
        }
        int endIndex = desc.lastIndexOf("，详情");
        if (endIndex == -1) {
            endIndex = desc.length();
        }

        if (beginIndex < endIndex) {
            desc = desc.substring(beginIndex, endIndex);
        } else {
            endIndex = desc.lastIndexOf("拥堵");
            if (endIndex != -1) {
                desc = desc.substring(0, endIndex + 2);
            }
        }
        PALog.d(TAG, "after  clipDesc: " + desc);
        return desc;
    }
    
    public static String decodeDesc(String desc) {
        if (desc == null) {
            return null;
        }
        // replaceAll takes regular expressions, but these patterns hold no special characters;
        // only the numeric entities for "(" and ")" are turned back.
        return desc.replaceAll("&#40;", "(").replaceAll("&#41;", ")");
    }

    /**
     * Drops the part from the first "(" only when the first ")" is the last character, e.g.
     * "12路(A-B)" gives "12路", while "12路(A)x" is returned unchanged.
     */
    public static String extractBusName(String busName) {
        if (busName == null) {
            return null;
        }
        int index = busName.indexOf("(");
        int lastIndex = busName.indexOf(")");
        if (index != -1 && lastIndex == busName.length() - 1) {
            return busName.substring(0, index);
        }
        return busName;
    }

    public static String extractRailwayName(String busName, String startStationName, String endStationName) {
        if (busName == null || startStationName == null || endStationName == null) {
            return null;
        }

        int index = busName.indexOf("(");
        if (index != -1) {
            busName = busName.substring(0, index);
        }

        busName += "(";
        busName += startStationName;
        busName += "-";
        busName += endStationName;
        busName += ")";

        return busName;
    }
}
