/*
 * Decides whether the card shows sleep rather than steps. The decision uses the sleep status, the
 * time since waking and the step count, plus a stored time of the last showing; each true result
 * updates that stored time.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.personalmanage.sleep.SleepInfo;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.TimeUtils;

public class HealthItem {
    private static final String TAG = "HealthItem";
    private static final String KEY_SLEEP_SHOW = "sleep_show_time";

    public static boolean shouldShowSleep(Context context, HealthInfo healthInfo) {

        // With no sleep info, steps are shown.
        if (healthInfo.sleepInfo == null) {
            return false;
        }
        SleepInfo sleepInfo = healthInfo.sleepInfo;
        long now = System.currentTimeMillis();
        if (1 == sleepInfo.status) {
            PrefUtil.setLong(context, KEY_SLEEP_SHOW, now);
            return true;
        } else if (sleepInfo.report != null && sleepInfo.report.evaluation >= 0) {
            // For example, a wake time 45 minutes ago gives 2,700,000 ms, which is between
            // 1,800,000 and 3,600,000, so the middle branch runs.
            long duration = now - sleepInfo.report.wakeTime;
            if (duration < 30 * 60 * 1000L) {
                PALog.i(TAG, "wake in 30 minutes");
                PrefUtil.setLong(context, KEY_SLEEP_SHOW, now);
                return true;
            } else if (duration >= 60 * 60 * 1000L) {
                PALog.i(TAG, "wake over 60 minutes");
                return false;
            } else {
                PALog.i(TAG, "wake over 30 minutes and in 60 minutes");
                long lastShowTime = PrefUtil.getLong(context, KEY_SLEEP_SHOW, 0);
                // In the 30 to 60 minute window, the first check on a new calendar day shows
                // sleep.
                if (!TimeUtils.isSameDay(lastShowTime, now)) {
                    PALog.i(TAG, "show sleep first time on current day");
                    PrefUtil.setLong(context, KEY_SLEEP_SHOW, now);
                    return true;
                }

                // Later checks that day show sleep only while steps stay at or below 200.
                if (healthInfo.sportInfo.steps > 200) {
                    PALog.i(TAG, "Don't show sleep finally");
                    return false;
                }
                PALog.i(TAG, "steps less than 100");
                PrefUtil.setLong(context, KEY_SLEEP_SHOW, now);
                return true;
            }
        }
        return false;
    }
}
