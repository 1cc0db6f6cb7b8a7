package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;


import com.miui.personalassistant.R;

import java.util.Date;
import java.util.Locale;

import miuix.core.util.DeviceUtils;
import miuix.pickerwidget.date.Calendar;

import styles.StyleableAttrs;

/**
 * Used for displaying a month's day-of-month text.
 * If {@link #showLunar} is true, it also displays the lunar festivals and lunar day-of-month.
 *
 * <p>This is used internally by {@link MonthsPagerAdapter} to display the views for a month.
 */

class CalendarGridLayout extends GridLayout {
    /**
     * The first day offset of this month
     */
    public int firstDayOffset;
    public final int rowCount;
    public final int columnCount;
    public final LunarCalendarText lunarHelper;
    public final Calendar calendar;
    public int year;
    /**
     * The gaps between rows, used to control the CalendarGridLayout height for the measure phase
     */
    public final int rowGapSmall;
    public final int rowGapMedium;
    public final int rowGapLarge;
    public final int childPadding;
    /**
     * The bottom margin last applied to the rows. This will be refreshed after a new margin is applied
     **/
    public int lastBottomMargin = 0;
    public boolean showLunar;
    /**
     * The currently selected day view
     **/
    public View selectedView;

    /**
     * Whether the day last bound is a solar festival or Chinese New Year's Eve
     */
    public boolean holiday;


    public CalendarGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarGridLayout(Context context, AttributeSet attrs, int defStyle) {
        // super applies the Widget_CalendarGridLayout style first, so getRowCount() and
        // getColumnCount() below already hold the styled grid size.
        super(context, attrs, defStyle, R.style.Widget_CalendarGridLayout);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.calendarGridLayout,
                defStyle,
                R.style.Widget_CalendarGridLayout);
        // Index 0 of StyleableAttrs.calendarGridLayout is read as showLunar and defaults to false;
        // MonthsPagerAdapter overwrites it on every bind.
        showLunar = typedArray.getBoolean(0, false);
        typedArray.recycle();

        rowCount = getRowCount();
        columnCount = getColumnCount();
        lunarHelper = new LunarCalendarText(context);
        calendar = new Calendar();
        rowGapSmall = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_row_gap_small);
        rowGapMedium = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_row_gap_medium);
        rowGapLarge = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_row_gap_large);
        childPadding = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_child_padding);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // inflate children
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                inflater.inflate(R.layout.miuix_appcompat_calendar_grid_child_layout, this, true);
            }
        }
    }

    /**
     * With lunar text hidden, the date container gets childPadding on both sides; with it shown,
     * the padding is zero. Missing child ids are tolerated.
     */
    public final void updateLunarVisibility(int rowIndex, int columnIndex) {
        View childView = getChildAt(rowIndex * columnCount + columnIndex);

        int padding = 0;

        if (!showLunar) {
            padding = childPadding;
        }

        View lunarMessage = childView.findViewById(R.id.calendar_date_picker_lunar_message);
        View dateContainer = childView.findViewById(R.id.calendar_date_picker_child_container);

        if (lunarMessage != null) {
            lunarMessage.setVisibility(showLunar ? View.VISIBLE : View.GONE);
        }

        if (dateContainer != null) {
            dateContainer.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Day 0 marks an empty cell. Set year first, because it is read here; empty cells are bound
     * with month 0.
     */
    public final void bindDay(int rowIndex, int columnIndex, int monthIndex, int day) {
        Context context = getContext();
        View childView = getChildAt(rowIndex * columnCount + columnIndex);
        TextView date = childView.findViewById(R.id.calendar_date_picker_date);
        TextView lunar = childView.findViewById(R.id.calendar_date_picker_lunar_message);

        if (day == 0) {
            date.setText(null);
            // make it disabled and forbidden to be accessed if it is an empty view
            childView.setEnabled(false);
            childView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            date.setText(String.valueOf(day));
            // the child view is enabled by default
            childView.setEnabled(true);
            childView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        // adjust the date textSize for different screen type
        int screenType = DeviceUtils.getScreenType(context);
        // Screen type 2 gets 20dip date text and 12dip lunar text; every other type gets 18dip and
        // 10dip.
        if (screenType == 2) {
            date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        // get the UTC time of this day
        calendar.set(1, year).set(5, monthIndex).set(9, day);
        long utcTime = calendar.getTimeInMillis();
        String holiday = null;

        // festivals
        int month = calendar.get(5);
        int lunarMonth = calendar.get(6);
        // Columns start on Monday, so column 6 is Sunday. Row 0 always holds a Sunday, which makes
        // row 1, column 6 the second Sunday.
        if (month == 4 && rowIndex == 1 && columnIndex == 6) {// 母亲节：5月的第二个星期日
            holiday = "母亲节";
        } else if (month == 5 && rowIndex == 2 && columnIndex == 6) {// 父亲节：6月的第三个星期日
            holiday = "父亲节";
        } else if (month == 10 && columnIndex == 3 && (firstDayOffset < 4 ? 3 : 4) == rowIndex) {// 感恩节：11月的第四个星期四
            holiday = "感恩节";
        } else if (lunarMonth == 11) {
            // 除夕：农历腊月的最后一天
            int lunarDayMax = calendar.getActualMaximum(10);
            int lunarDay = calendar.get(10);
            if (lunarDay == lunarDayMax) {
                holiday = "除夕";
            }
        }
        // Captured before the lunar fallback, so this flag covers only the festivals found above.
        this.holiday = !TextUtils.isEmpty(holiday);

        // Empty cells (day 0) get no lunar day text.
        if (TextUtils.isEmpty(holiday) && monthIndex >= 0 && day > 0) {
            holiday = lunarHelper.getLunarDayText(year, monthIndex, day);
        }

        lunar.setText(holiday);

        // The spoken description is the full localized date in the default time zone, rebuilt for
        // every bound cell.
        DateFormat formatter = DateFormat.getInstanceForSkeleton("yMMMMEEEEd", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());
        formatter.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        String dateStr = formatter.format(new Date(utcTime));
        if (!TextUtils.isEmpty(holiday) && showLunar) {
            // A plain lunar day is prefixed with its lunar month; field 6 is zero-based, hence the
            // +1.
            holiday = !lunarHelper.isLunarHoliday && !lunarHelper.isSolarHoliday && !this.holiday ? String.format("农历%d月%s", calendar.get(6) + 1, holiday) : holiday;
            dateStr = dateStr + holiday;
        }
        childView.setContentDescription(dateStr);
        lunar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screenType == 2 ? 12 : 10);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height always uses every row and the small gap, whatever the visible row count.
        // Example: 6 rows of 40px with a 4px gap gives 6*40+5*4 = 260. Child 0 sits in row 0,
        // which is never hidden.
        int height = getChildAt(0).getMeasuredHeight() * rowCount + (rowCount - 1) * rowGapSmall;
        this.setMeasuredDimension(width, height);
    }
}
