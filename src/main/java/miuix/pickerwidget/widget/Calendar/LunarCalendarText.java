/*
 * Builds the short text shown for a date in a lunar calendar. It returns a holiday name when the
 * date matches the lunar or solar holiday table, and otherwise the Chinese name of the lunar day.
 * The constructor loads both tables and the name arrays from resources once. Each getLunarDayText
 * call reuses one Calendar and rewrites isLunarHoliday and isSolarHoliday, so callers must read
 * those flags right after the call and before the next one.
 */
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

import miuix.pickerwidget.date.Calendar;
import app.format.ResourcesHolder;

public final class LunarCalendarText {
    /**
     * Shared by every getLunarDayText call, which overwrites its fields each time, so the instance
     * carries state from one call to the next.
     */
    public final Calendar calendar = new Calendar();
    public final @NonNull SparseArray<String> solarHolidays;
    public final @NonNull SparseArray<String> lunarHolidays;
    public final @NonNull String[] chineseDays;
    public final @NonNull String[] chineseMonths;
    public final @NonNull String[] chineseDigits;
    public final @NonNull String yearLabel;
    public final @NonNull String monthLabel;

    /**
     * Set by the last getLunarDayText call. At most one of the two is true, and both are false
     * when the text is a day name or nothing.
     */
    public boolean isSolarHoliday;
    public boolean isLunarHoliday;

    public LunarCalendarText(@NonNull Context context) {
        // Every string and array below is read once here and kept in final fields for the life of
        // the object.
        final ResourcesHolder resources = ResourcesHolder.getInstance(context);
        // Solar holidays keyed by month * 100 + day
        final SparseArray<String> solar = new SparseArray<>();
        solar.put(101, resources.resources.getString(R.string.solar_chinese_holiday_101));
        solar.put(110, resources.resources.getString(R.string.solar_chinese_holiday_110));
        solar.put(214, resources.resources.getString(R.string.solar_chinese_holiday_214));
        solar.put(308, resources.resources.getString(R.string.solar_chinese_holiday_308));
        solar.put(312, resources.resources.getString(R.string.solar_chinese_holiday_312));
        solar.put(315, resources.resources.getString(R.string.solar_chinese_holiday_315));
        solar.put(401, resources.resources.getString(R.string.solar_chinese_holiday_401));
        solar.put(501, resources.resources.getString(R.string.solar_chinese_holiday_501));
        solar.put(504, resources.resources.getString(R.string.solar_chinese_holiday_504));
        solar.put(512, resources.resources.getString(R.string.solar_chinese_holiday_512));
        solar.put(601, resources.resources.getString(R.string.solar_chinese_holiday_601));
        solar.put(701, resources.resources.getString(R.string.solar_chinese_holiday_701));
        solar.put(707, resources.resources.getString(R.string.solar_chinese_holiday_707));
        solar.put(801, resources.resources.getString(R.string.solar_chinese_holiday_801));
        solar.put(903, resources.resources.getString(R.string.solar_chinese_holiday_903));
        solar.put(910, resources.resources.getString(R.string.solar_chinese_holiday_910));
        solar.put(918, resources.resources.getString(R.string.solar_chinese_holiday_918));
        solar.put(1001, resources.resources.getString(R.string.solar_chinese_holiday_1001));
        solar.put(1031, resources.resources.getString(R.string.solar_chinese_holiday_1031));
        solar.put(1213, resources.resources.getString(R.string.solar_chinese_holiday_1213));
        solar.put(1224, resources.resources.getString(R.string.solar_chinese_holiday_1224));
        solar.put(1225, resources.resources.getString(R.string.solar_chinese_holiday_1225));
        solarHolidays = solar;
        // Lunar holidays keyed by lunar month * 100 + lunar day
        final SparseArray<String> lunar = new SparseArray<>();
        lunar.put(101, resources.resources.getString(R.string.lunar_chinese_holiday_101));
        lunar.put(115, resources.resources.getString(R.string.lunar_chinese_holiday_115));
        lunar.put(202, resources.resources.getString(R.string.lunar_chinese_holiday_202));
        lunar.put(505, resources.resources.getString(R.string.lunar_chinese_holiday_505));
        lunar.put(707, resources.resources.getString(R.string.lunar_chinese_holiday_707));
        lunar.put(715, resources.resources.getString(R.string.lunar_chinese_holiday_715));
        lunar.put(815, resources.resources.getString(R.string.lunar_chinese_holiday_815));
        lunar.put(909, resources.resources.getString(R.string.lunar_chinese_holiday_909));
        lunar.put(1208, resources.resources.getString(R.string.lunar_chinese_holiday_1208));
        lunarHolidays = lunar;
        chineseDays = resources.resources.getStringArray(R.array.chinese_days);
        chineseMonths = resources.resources.getStringArray(R.array.chinese_months);
        chineseDigits = resources.resources.getStringArray(R.array.chinese_digits);

        yearLabel = resources.resources.getString(R.string.date_picker_label_year);
        monthLabel = resources.resources.getString(R.string.date_picker_label_month);
        resources.resources.getString(R.string.date_picker_label_day);
    }

    /**
     * The solar key uses month + 1, so month 9 and dayOfMonth 1 give key 1001. The method returns
     * a holiday name, else the lunar day name, else the null or empty result of the lookups.
     */
    public final @Nullable String getLunarDayText(int year, int month, int dayOfMonth) {
        String finalHoliday;
        final Calendar calendar = this.calendar;
        calendar.set(1, year).set(5, month).set(9, dayOfMonth);
        // The lunar key is (get(6) + 1) * 100 + get(10): if the calendar yields 7 and 15, the key
        // is 815.
        final int index = (calendar.get(6) + 1) * 100 + calendar.get(10);
        finalHoliday = lunarHolidays.get(index);
        isLunarHoliday = !TextUtils.isEmpty(finalHoliday);
        // Reset on every call so that a solar match from an earlier call never lingers.
        isSolarHoliday = false;
        // A lunar holiday takes precedence, and the solar table is looked up only when none
        // matched. isSolarHoliday can become true only on this path.
        if (TextUtils.isEmpty(finalHoliday)) {
            finalHoliday = solarHolidays.get((month + 1) * 100 + dayOfMonth);
            isSolarHoliday = !TextUtils.isEmpty(finalHoliday);
        }
        if (TextUtils.isEmpty(finalHoliday)) {
            int lunarDay = calendar.get(10);
            // Values outside 1..chineseDays.length are skipped and leave the earlier result in
            // place. Day 1 maps to chineseDays[0] and day 30 to chineseDays[29].
            if (lunarDay > 0 && lunarDay <= chineseDays.length) {
                finalHoliday = chineseDays[lunarDay - 1];
            }
        }
        return finalHoliday;
    }

}
