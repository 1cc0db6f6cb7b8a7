/*
 * Commute helpers: great-circle distance between coordinates, a subway-name test, a call that
 * triggers the commute content provider, and a check of whether now falls in the commute window.
 * isCommuteTime reads the commute service switch and the saved office or home time, and records a
 * stat event each time it answers false.
 */
package com.miui.personalassistant.commute.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.personalassistant.commute.CommutePrefs;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.Calendar;
import java.util.HashMap;

public class CommuteUtil {
    private static final String TAG = "CommuteUtil";
    /**
     * 通勤时间之前多少分钟开始算作通勤时间
     **/
    private static final int AHEAD_OF_COMMUTE_TIME = 70;
    private static final int MINUTE_OF_HOUR = 60;
    /**
     * Earth's equatorial radius in kilometres; getDistance multiplies by 1000 to return metres.
     */
    private static final double EARTH_RADIUS = 6378.137;

    private CommuteUtil() {}

    private static double rad(double degree) {
        return degree * Math.PI / 180.0;
    }

    /**
     * 得到两个经纬度之间的距离
     *
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 距离（米）
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: s is the central angle in radians. For example, points one degree of
        // latitude apart on the same meridian give s = π/180 ≈ 0.0174533, times 6378.137 km ≈
        // 111.32 km, returned as about 111319 metres.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(
                Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        s *= EARTH_RADIUS;
        return s * 1000;
    }

    public static boolean isSubway(String name) {
        // Matches names containing "地铁" (subway) or ending in "线" (line); null gives false.
        return (name != null && (name.contains("地铁") || name.endsWith("线")));
    }

    /**
     * Invokes the provider's "request" method and ignores its result. Any exception is only
     * logged, so callers never see a failure.
     */
    public static void request(@NonNull Context context) {
        try {
            context.getContentResolver().call(Uri.parse("content://com.miui.personalassistant.commuteprovider"),
                    "request", null, null);
        } catch (Exception e) {
            PALog.e(TAG, "request: ", e);
        }
    }

    public static boolean isCommuteTime(Context context) {
        boolean commuteSettingStatus = isCommuteSettingOn(context);
        PALog.i(TAG, "commuteSettingOn:" + commuteSettingStatus);
        // Starts as true, so an unset or unparsable commute time counts as commute time whenever
        // the switch is on.
        boolean isCommuteTime = true;
        HashMap<String, String> eventInfos = new HashMap<>();
        if (!commuteSettingStatus) {
            PALog.i(TAG, "not open commute card");
            eventInfos.put("type", "no_open_commute");
            MiStatUtil.recordCountEvent(null, "commute_no_in_commute_time", eventInfos);
            isCommuteTime = false;
        } else {
            Calendar ca = Calendar.getInstance();
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int minuteOfDay = hour * MINUTE_OF_HOUR + ca.get(Calendar.MINUTE);
            int commuteMinute;
            String commuteTime = CommutePrefs.getOfficeTime(context);
            // From 12:00 on, the home time is used in place of the office time.
            if (hour >= 12) {
                PALog.i(TAG, "go home");
                commuteTime = CommutePrefs.getHomeTime(context);
            }
            commuteMinute = minuteOfDay(commuteTime);
            // The window opens 70 minutes before the saved time and stays open for the rest of
            // that half-day. For example, office time 08:30 is minute 510, so before 07:20 (minute
            // 440) is outside, while 07:20 through 11:59 counts as commute time.
            if (commuteMinute != -1 && commuteMinute - AHEAD_OF_COMMUTE_TIME > minuteOfDay) {
                PALog.i(TAG, "no in commute time commuteMinute:" + commuteMinute + "minuteOfDay:" + minuteOfDay);
                eventInfos.put("type", "no_in_commute_time");
                MiStatUtil.recordCountEvent(null, "commute_no_in_commute_time", eventInfos);
                isCommuteTime = false;
            }
        }
        return isCommuteTime;
    }

    @SuppressWarnings("StringSplitter")
    private static int minuteOfDay(String commuteTime) {
        if (!TextUtils.isEmpty(commuteTime)) {
            String[] hourAndMinute = commuteTime.split(":");
            if (hourAndMinute.length == 2) {
                try {
                    return Integer.parseInt(hourAndMinute[0]) * MINUTE_OF_HOUR + Integer.parseInt(hourAndMinute[1]);
                } catch (NumberFormatException e) {
                    PALog.e(TAG, e.getMessage());
                }
            }
        }
        return -1;
    }

    private static boolean isCommuteSettingOn(Context context) {
        return PASettingIPC.getServiceSettingStatus(context, "commute");
    }
}
