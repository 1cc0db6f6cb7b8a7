/*
 * Serves two roles, depending on what target holds. As a load-more listener it starts the list
 * fragment's refresh load. As a Supplier it builds the home header's time, day-period and date
 * strings for a HomeHeaderTimeManager. get compares the current day of year, hour, minute and
 * 12/24-hour setting with the values cached on the manager and returns null when none of them
 * changed. Otherwise it updates that cache and returns a filled HeaderTextInfo.
 */
package com.miui.personalassistant.picker.business.list;

import android.content.Context;
import android.icu.util.Calendar;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.appfunctions.internal.m_2;
import androidx.core.util.Supplier;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DayPeriodUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.homeheader.HomeHeaderTimeManager;

import textutil.StringBuilders;

public final class PickerLoadMoreAndTimeSupplier implements OnLoadMoreListener, Supplier {

    public final Object target;

    public PickerLoadMoreAndTimeSupplier(Object obj) {
        this.target = obj;
    }

    @Override
    public void onLoadMore() {
        // target must be a PickerListFragment here; a HomeHeaderTimeManager target throws
        // ClassCastException.
        PickerListFragment.loadDataOnRefresh((PickerListFragment) this.target);
    }

    @Override
    public Object get() {
        HomeHeaderTimeManager manager = (HomeHeaderTimeManager) this.target;
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11, 12, 6 and 7 are HOUR_OF_DAY (0–23), MINUTE, DAY_OF_YEAR and
        // DAY_OF_WEEK.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        Context context = manager.context;
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        int dayOfYear = calendar.get(6);
        // A null return means nothing visible changed. Because the cache is written only after
        // this check, each minute change, day change or format toggle produces exactly one new
        // HeaderTextInfo.
        if (manager.lastDayOfYear == dayOfYear && manager.lastHour == hour && manager.lastMinute == minute && manager.lastIs24HourFormat == is24HourFormat) {
            Log.i("k6.n", "refreshTimeAndDate: skip, no change");
            return null;
        }
        manager.lastHour = hour;
        manager.lastMinute = minute;
        manager.lastDayOfYear = dayOfYear;
        manager.lastIs24HourFormat = is24HourFormat;
        HomeHeaderTimeManager.HeaderTextInfo info = new HomeHeaderTimeManager.HeaderTextInfo();
        info.is24Hour = is24HourFormat;
        // "H:mm" gives 24-hour text such as 14:05, while "h:mm" gives 2:05 with no AM/PM marker.
        // In 12-hour mode the day-period label is appended to the date text further down.
        String timePattern = "H:mm";
        if (!info.is24Hour) {
            timePattern = "h:mm";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        info.timeText = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        // The day-time pattern comes from resources and differs between the 24-hour and 12-hour
        // settings.
        String dayTimePattern = context.getString(info.is24Hour ? R.string.pa_day_time : R.string.pa_half_day_time);
        String dayTimeText = new SimpleDateFormat(dayTimePattern, Locale.getDefault()).format(new Date(currentTimeMillis));
        AppLogger.d("k6.n", dayTimeText);
        info.dayTimeText = dayTimeText;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0–6. The
        // pa_home_week_days array therefore needs seven entries, ordered from Sunday.
        int weekIndex = calendar.get(7) - 1;
        // The time formatter is reused with the date pattern. This is safe because timeText was
        // already produced.
        simpleDateFormat.applyPattern(context.getString(R.string.pa_day_date));
        String weekDay = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        String weekStr = context.getResources().getStringArray(R.array.pa_home_week_days)[weekIndex];
        if (!info.is24Hour) {
            StringBuilder builder = StringBuilders.of(weekStr);
            // lastHour was just set to the current hour, so this is the live 0–23 value.
            int currentHour = manager.lastHour;
            String space = "";
            String[] stringArray = context.getResources().getStringArray(R.array.pa_day_time_space);
            // Pick the day-period label whose [start, end) hour range holds the current hour
            int index = 0;
            // The bound is fixed at 7, so PERIOD_HOUR_RANGES and pa_day_time_space each need at
            // least seven entries. If no range covers the hour, nothing is appended. For example,
            // at hour 14 with a range [12, 18) at index k, stringArray[k] is appended to the
            // weekday.
            while (index < 7) {
                int[] range = DayPeriodUtils.PERIOD_HOUR_RANGES[index];
                if (currentHour >= range[0] && currentHour < range[1]) {
                    space = stringArray[index];
                    break;
                }
                index++;
            }
            builder.append(space);
            weekStr = builder.toString();
        }
        info.dateText = m_2.b(weekDay, " ", weekStr);
        // The accessibility text uses the same pa_day_date pattern as weekDay but joins it to
        // weekStr without the space that dateText gets.
        String dateStr = new SimpleDateFormat(context.getString(R.string.pa_day_date), Locale.getDefault()).format(new Date(currentTimeMillis));
        AppLogger.d("k6.n", dateStr + weekStr);
        info.accessibilityText = dateStr + weekStr;
        return info;
    }
}
