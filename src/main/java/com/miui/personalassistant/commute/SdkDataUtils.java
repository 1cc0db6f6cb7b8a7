/*
 * Static helpers that turn route-search results into display values: a traffic status code from a
 * message title or a route traffic value, and cleaned-up strings for descriptions and bus or
 * railway line names. Each method is a pure function of its arguments, and every method that takes
 * a string returns null for null input.
 */
package com.miui.personalassistant.commute;

import android.text.TextUtils;

import com.baidu.mapcom.search.route.driveinfo.DriveRouteInfo;
import com.miui.personalassistant.config.PALog;

public class SdkDataUtils {
    private static final String TAG = "commute_SdkDataUtils";

    /**
     * Status codes shared by both mapping methods; -1 is used separately for "unknown or no
     * input".
     */
    public static final int TRAFFIC_STATUS_STAGGER_SHIFTS = 1;          // 错峰
    public static final int TRAFFIC_STATUS_CONGESTION = 2;              // 拥堵
    public static final int TRAFFIC_STATUS_FLOW = 3;                    // 通畅
    public static final int TRAFFIC_STATUS_INCIDENT = 4;                // 有异常事件
    public static final int TRAFFIC_STATUS_RESTRICTION = 5;             // 时间段限行

    /**
     * Checks run in a fixed order and the first phrase found wins, so a title holding both the
     * stagger phrase and the congestion phrase yields 1. TRAFFIC_STATUS_RESTRICTION is never
     * returned here.
     */
    public static int msgTitleMapToStatusCode(String msgTitle) {
        if (TextUtils.isEmpty(msgTitle)) {
            return -1;
        }

        // 交通信息status: 1 错峰出行, 2 严重拥堵, 3 路况通畅, 4 有异常交通事件
        if (msgTitle.contains("建议您错峰出行")) {
            return TRAFFIC_STATUS_STAGGER_SHIFTS;

        } else if (msgTitle.contains("有严重拥堵")) {
            return TRAFFIC_STATUS_CONGESTION;

        } else if (msgTitle.contains("现在路况通畅") || msgTitle.contains("路线无明显拥堵")) {
            return TRAFFIC_STATUS_FLOW;

        } else if (msgTitle.contains("有异常交通事件")){
            return TRAFFIC_STATUS_INCIDENT;

        } else {
            return -1;
        }
    }

    /**
     * Only null gives -1; the enum value itself is never inspected.
     */
    public static int baiduTrafficStatusTransfer(DriveRouteInfo.TRAFFIC status) {
        if (status == null) {
            return -1;
        }
        // 所有非空状态都视为通畅
        return TRAFFIC_STATUS_FLOW;
    }

    /**
     * 截取desc中“分钟，”之后、“，详情”之前的内容；无法截取时，保留到最后一个“拥堵”为止。
     * <p>
     * <17%车主正选择途经长龙东三路，现在此路已有拥堵，详情>
     * 清理后 <17%车主正选择途经长龙东三路，现在此路已有拥堵>
     */
    public static String clipDesc(String description) {
        if (description == null) {
            return null;
        }
        PALog.d(TAG, "before clipDesc: " + description);

        // The search starts just past the marker, so "…12分钟，ABC，详情" clips to "ABC".
        int start = description.indexOf("分钟，");
        if (start == -1) {
            start = 0;
        } else {
            start = start + "分钟，".length();
        }

        int end = description.lastIndexOf("，详情");
        if (end == -1) {
            end = description.length();
        }

        // Example: "，详情ABC分钟，" gives start 10 and end 0, so the fallback runs. An empty string
        // gives start 0 and end 0, finds no "拥堵", and comes back unchanged.
        if (start < end) {
            description = description.substring(start, end);
        } else {
            end = description.lastIndexOf("拥堵");
            if (end != -1) {
                description = description.substring(0, end + "拥堵".length());
            }
        }

        PALog.d(TAG, "after  clipDesc: " + description);
        return description;
    }

    /**
     * &#40;路线1&#41; -> (路线1)
     * &#40;路线2&#41;桥 -> (路线2)桥
     */
    public static String decodeDesc(String description) {
        if (description == null) {
            return null;
        }
        // replaceAll takes regex patterns, but these entity strings hold no regex metacharacters,
        // so each one is matched literally.
        return description.replaceAll("&#40;", "(").replaceAll("&#41;", ")");
    }

    /**
     * xx路(x-y) -> xx路
     * xx路 -> xx路
     */
    public static String extractBusName(String name) {
        if (name == null) {
            return null;
        }
        // The name is cut only when it has a "(" and its first ")" is the last character. For
        // "12路(A-B)", length 8, ")" is at 7, giving "12路". "12路(A-B)站" is kept whole.
        int idx = name.indexOf("(");
        int lastIdx = name.indexOf(")");
        if (idx != -1 && lastIdx == name.length() - 1) {
            name = name.substring(0, idx);
        }

        return name;
    }

    /**
     * xx线(a-b) -> xx线(出发站-到达站)
     * xx线 -> xx线(出发站-到达站)
     */
    public static String extractRailwayName(String name, String departureStop, String arrivedStop) {
        // Returns null if any of the three arguments is null.
        if (name == null || departureStop == null || arrivedStop == null) {
            return null;
        }

        int idx = name.indexOf("(");
        // The name is cut at the first "(" and any text after it is dropped, so "1号线(a-b)x" with
        // stops P and Q gives "1号线(P-Q)".
        String objectName = idx == -1 ? name : name.substring(0, idx);

        return objectName + "(" + departureStop + "-" + arrivedStop + ")";
    }

}
