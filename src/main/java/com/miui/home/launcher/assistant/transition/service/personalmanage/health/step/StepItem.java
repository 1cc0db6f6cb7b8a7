/*
 * Reads today's sport data through a content provider call and turns it into display strings.
 * queryItem sends this week's date range, then fills a SportInfo from the returned Bundle using
 * defaults and a minimum goal. The getters of SportInfo format the percent, energy, steps and ring
 * angle for the card.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.util.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

public class StepItem {

    private static final String TAG = "SportItem";

    /**
     * Goals below this are raised to it, which also keeps steps / goal clear of division by zero
     * for data built by queryItem.
     */
    private static final int MIN_GOAL = 1000;
    private static final int DEFAULT_GOAL = 6000;

    //运动数据
    public static class SportInfo {
        public int steps;        // 步数
        public int goal;         // 目标
        public double distance;  // 距离
        public float energy;    // 热量
        public String uri;
        public String pkgName;
        public int weekSteps;

        @Override
        public String toString() {
            return "SportInfo{" +
                    "steps=" + steps +
                    ", goal=" + goal +
                    ", distance=" + distance +
                    ", energy=" + energy +
                    ", uri='" + uri + '\'' +
                    ", pkgName='" + pkgName + '\'' +
                    ", weekSteps=" + weekSteps +
                    '}';
        }

        // 热量
        public String getEnergy() {
            // Zero gives "0". Values below 1 keep one decimal (0.35 gives "0.4"), values below
            // 9999 are rounded to whole numbers (123.6 gives "124"), and larger values are capped
            // at "9999".
            if (energy == 0.0f) {
                return "0";
            } else if (energy < 1.0f) {
                return String.format(Locale.CHINA, "%.1f", energy);
            } else if (energy < 9999.0f) {
                return String.format(Locale.CHINA, "%.0f", energy);
            } else {
                return "9999";
            }
        }

        //卡片标题
        public String getTitle(Resources resources) {
            if (resources == null) {
                return "";
            }
            // With a goal of 6000: 5000 steps gives the default title, 6500 (1.08) the
            // goal-completed one, 6600 (1.1) the overdue one and 12000 (2.0) the super-finish one.
            float percent = (steps * 1.0f) / goal;
            if (percent < 1) {
                return resources.getString(R.string.health_card_title);
            } else if (percent < 1.09) {
                return resources.getString(R.string.health_card_goal_completion);
            } else if (percent < 2) {
                return resources.getString(R.string.health_card_overdue);
            } else {
                return resources.getString(R.string.health_card_super_finish);
            }
        }

        public String getGoal() {
            // With a goal of 6000: 5 steps gives "0%", 30 gives "0.5%", 3000 gives "50%", and 6059
            // is truncated to "100%". A ratio of 999.99 or more is capped at "99999%", a string
            // long enough to get the small font in PercentTextView.
            float percent = (steps * 1.0f) / goal;
            if (percent < 0.001) {
                return "0%";
            } else if (percent < 0.01) {
                return String.format(Locale.CHINA, "%.1f", percent * 100.0f) + "%";
            } else if (percent < 999.99) {
                return String.format(Locale.CHINA, "%d", (int) (percent * 100)) + "%";
            } else {
                return "99999%";
            }
        }

        public String getStep() {
            // From 100000 up the count is shown in ten-thousands: 123456 becomes 12.35 followed by
            // that unit character.
            if (steps < 100000) {
                return String.valueOf(steps);
            } else {
                return String.format("%s万", String.format(Locale.CHINA, "%.2f", (steps * 1.0f) / 10000));
            }
        }

        public int getSwipeAngle() {
            // Degrees are truncated: 3000 of 6000 gives 180, and steps above the goal give more
            // than 360.
            return (int) (steps * 360.0f / goal);
        }
    }

    public static SportInfo queryItem(Context context, String entry, int maxCount) {
        Bundle result = null;
        try {
            // A failed call is only logged; result stays null, so the method returns null.
            result = context.getContentResolver().call(Assistant2Contract.URI, "get_health_data", null, getExtraArgs());
        } catch (Exception e) {
            PALog.e(TAG, "queryItem: ", e);
        }
        SportInfo sportInfo = null;
        if (result != null) {
            sportInfo = new SportInfo();
            sportInfo.steps = result.getInt("steps", 0);
            // Missing keys fall back to defaults: an absent goal becomes 6000, and a stored 500 is
            // raised to 1000.
            sportInfo.goal = result.getInt("goal", DEFAULT_GOAL);
            if (sportInfo.goal < MIN_GOAL) {
                sportInfo.goal = MIN_GOAL;
            }
            // Formatting to one decimal and parsing back rounds the distance, so 3.46 becomes 3.5;
            // the fixed locale keeps '.' as the separator that parseDouble accepts.
            sportInfo.distance = Double.parseDouble(String.format(Locale.CHINA, "%.1f", result.getDouble("distance", 0.0f)));
            sportInfo.pkgName = result.getString("pkgName");
            sportInfo.uri = result.getString("uri");
            sportInfo.energy = result.getFloat("energy");
            sportInfo.weekSteps = result.getInt("weekSteps");

            PALog.i(TAG, "queryItem " + sportInfo);
        }
        return sportInfo;
    }

    private static Bundle getExtraArgs() {
        Bundle extra = new Bundle();
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Moving Sunday to 8 makes dayOfWeek -
        // 2 the days since Monday: Monday gives 0, Wednesday 2 and Sunday 6.
        if (dayOfWeek == 1) {
            dayOfWeek += 7;
        }
        long currentTime = System.currentTimeMillis();
        String endTime = TimeUtils.getFormatDate("yyyy/MM/dd", currentTime);
        int interval = dayOfWeek - 2;
        // The range runs from this week's Monday to today; the largest offset, six days in
        // milliseconds, stays within int range.
        String beginTime = TimeUtils.getFormatDate("yyyy/MM/dd", currentTime - interval * 24 * 60 * 60 * 1000);
        PALog.i(TAG, "week begin_time = " + beginTime + " , end_time = " + endTime);
        extra.putString("begin_time", beginTime);
        extra.putString("end_time", endTime);
        return extra;
    }
}
