/*
 * Builds a TimeInfo snapshot for the time header. It holds the formatted time, the date with a
 * weekday label (plus a period-of-day label in 12-hour mode) and spoken descriptions of both. The
 * last hour, minute, day of year and 24-hour setting are cached on the manager, and null is
 * returned when none of them changed, which TimeDateConsumer treats as nothing to update.
 */
package home.header;

import android.icu.util.Calendar;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.appfunctions.internal.m_2;
import androidx.core.util.Supplier;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DateUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeDateSupplier implements Supplier {
    public final TimeHeaderManager headerManager;

    public TimeDateSupplier(TimeHeaderManager headerManager) {
        this.headerManager = headerManager;
    }

    @Override
    public final Object get() {
        TimeHeaderManager headerManager = this.headerManager;
        headerManager.getClass();
        Calendar instance = Calendar.getInstance();
        // Calendar fields 11, 12, 6 and 7 are HOUR_OF_DAY (0 to 23), MINUTE, DAY_OF_YEAR and
        // DAY_OF_WEEK.
        int hour = instance.get(11);
        int minute = instance.get(12);
        boolean is24HourFormat = DateFormat.is24HourFormat(headerManager.context);
        int dayOfYear = instance.get(6);
        // Two calls within the same minute return null the second time; switching the 24-hour
        // setting forces a rebuild even within that minute.
        if (headerManager.dayOfYear == dayOfYear && headerManager.hour == hour && headerManager.minute == minute && headerManager.is24Hour == is24HourFormat) {
            Log.i("k6.q", "refreshTimeAndDate: skip, no change");
            return null;
        }
        // The cache is updated before formatting, so the period lookup below reads the new hour
        // from the manager.
        headerManager.hour = hour;
        headerManager.minute = minute;
        headerManager.dayOfYear = dayOfYear;
        headerManager.is24Hour = is24HourFormat;
        TimeHeaderManager.TimeInfo timeInfo = new TimeHeaderManager.TimeInfo();
        timeInfo.is24Hour = is24HourFormat;
        // At 14:05 the pattern gives "14:05" in 24-hour mode and "2:05" otherwise.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeInfo.is24Hour ? "H:mm" : "h:mm", Locale.getDefault());
        // One timestamp feeds every format, so the time and date texts agree with each other.
        long currentTimeMillis = System.currentTimeMillis();
        timeInfo.time = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        timeInfo.timeDescription = new SimpleDateFormat(headerManager.context.getString(timeInfo.is24Hour ? R.string.pa_day_time : R.string.pa_half_day_time), Locale.getDefault()).format(new Date(currentTimeMillis));
        DebugLog.debugLog("k6.q", timeInfo.timeDescription);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 to 6 in the week-day
        // array.
        int weekdayIndex = instance.get(7) - 1;
        // The same formatter is reused with the date pattern.
        simpleDateFormat.applyPattern(headerManager.context.getString(R.string.pa_day_date));
        String format = simpleDateFormat.format(Long.valueOf(currentTimeMillis));
        String weekdayLabel = headerManager.context.getResources().getStringArray(R.array.pa_home_week_days)[weekdayIndex];
        if (!timeInfo.is24Hour) {
            // Append the label of the period of day that contains the current hour
            StringBuilder builder = new StringBuilder(weekdayLabel);
            int currentHour = headerManager.hour;
            String[] stringArray = headerManager.context.getResources().getStringArray(R.array.pa_day_time_space);
            weekdayLabel = "";
            // Each of the seven hour ranges is a lower-inclusive, upper-exclusive pair, and the
            // first one that contains the hour picks the label at the same index. For example,
            // hour 14 would match a range of 12 to 18. When nothing matches, the label stays empty
            // and only the weekday remains.
            int rangeIndex = 0;
            while (true) {
                if (rangeIndex >= 7) {
                    break;
                }
                int[] range = DateUtils.HOUR_RANGES[rangeIndex];
                if (currentHour >= range[0] && currentHour < range[1]) {
                    weekdayLabel = stringArray[rangeIndex];
                    break;
                }
                rangeIndex++;
            }
            builder.append(weekdayLabel);
            weekdayLabel = builder.toString();
        }
        timeInfo.date = m_2.a(format, " ", weekdayLabel);
        StringBuilder description = new StringBuilder();
        // The description uses the same date pattern followed directly by the weekday label, with
        // no separator.
        description.append(new SimpleDateFormat(headerManager.context.getString(R.string.pa_day_date), Locale.getDefault()).format(new Date(currentTimeMillis)));
        description.append(weekdayLabel);
        timeInfo.dateDescription = description.toString();
        DebugLog.debugLog("k6.q", timeInfo.dateDescription);
        return timeInfo;
    }
}
