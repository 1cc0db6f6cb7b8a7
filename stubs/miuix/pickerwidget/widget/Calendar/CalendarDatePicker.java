// Stand-in for miuix.pickerwidget.widget.Calendar.CalendarDatePicker (the miuix month-page date picker):
// the platform CalendarView shows the month grid; it keeps the chosen year, month (0-based) and day, a lunar
// mode flag and the lunar text builder, and tells its listener when the user picks a day.
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

public class CalendarDatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int dayOfMonth);
    }

    /** The picked date; month is 0-based as in java.util.Calendar. */
    public static final class DatePickerState {
        public int year;
        public int month;
        public int day;
    }

    /** What the month pages show: lunarMode adds the lunar day under each solar day. */
    public static final class PageAdapter {
        public boolean lunarMode;
    }

    public final DatePickerState state = new DatePickerState();
    public final LunarCalendarText lunarCalendarText;
    public final CalendarView calendarView;
    public OnDateChangedListener dateChangedListener;
    private final PageAdapter adapter = new PageAdapter();

    public CalendarDatePicker(Context context) {
        this(context, null);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        lunarCalendarText = new LunarCalendarText(context);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        readDate(calendarView.getDate());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            state.year = year;
            state.month = month;
            state.day = dayOfMonth;
            if (dateChangedListener != null) {
                dateChangedListener.onDateChanged(year, month, dayOfMonth);
            }
        });
    }

    private void readDate(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        state.year = c.get(java.util.Calendar.YEAR);
        state.month = c.get(java.util.Calendar.MONTH);
        state.day = c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public PageAdapter getAdapter() {
        return adapter;
    }

    public void setLunarMode(boolean lunarMode) {
        adapter.lunarMode = lunarMode;
    }

    public int getYear() {
        return state.year;
    }

    public int getMonth() {
        return state.month;
    }

    public int getDayOfMonth() {
        return state.day;
    }

    /** Shows the day of millis; the listener is not told (only a user's pick is reported). */
    public void setDate(long millis, boolean animate) {
        calendarView.setDate(millis, animate, true);
        readDate(millis);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    /** With a fixed width the month grid keeps the width it was given instead of filling the parent. */
    public void setFixedWidth(boolean fixedWidth) {
        calendarView.getLayoutParams().width = fixedWidth ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        requestLayout();
    }
}
