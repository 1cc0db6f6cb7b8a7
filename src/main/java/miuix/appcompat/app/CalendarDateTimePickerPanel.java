/*
 * Builds a vertical panel. Its header holds a title, a date toggle and a time toggle, and below it
 * sit a calendar picker with a lunar switch and a 24-hour time picker, each opened from its
 * toggle. The constructor inflates the layout, attaches listener objects to the header, toggles,
 * switch and pickers, applies optional XML attributes, then fills the header texts through
 * updateDisplay. The two toggles close the other section before opening their own, so
 * calendarExpanded and timePickerExpanded are not both set, and each toggle reports the resulting
 * pair to the expand listener. Header text is rewritten by updateDisplay, setDate and setTime, and
 * getLunarDateText supplies lunar wording while the switch is checked.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.miuiwidget.stack.StackTaskRunnable;
import com.miui.miuiwidget.stack.SwitchRunnable;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.search.DelegatingListener;
import com.miui.personalassistant.service.stock.page.CalendarTimeChangeListener;
import com.miui.personalassistant.service.stock.page.MultiActionClickListener;

import app.ui.ClickDispatcher;
import res.DialogStyleable;
import util.BuilderUtils;

import java.util.Locale;

import miuix.pickerwidget.date.Calendar;
import miuix.pickerwidget.widget.Calendar.CalendarDatePicker;
import miuix.pickerwidget.widget.Calendar.LunarCalendarText;
import miuix.pickerwidget.widget.TimePicker;
import miuix.slidingwidget.widget.SlidingButton;

public class CalendarDateTimePickerPanel extends LinearLayout {
    public static final int DEFAULT_STATE = 0;
    /**
     * True while the calendar container is shown; toggleTimePicker and setCalendarVisible(false)
     * clear it.
     */
    public boolean calendarExpanded;
    public final LinearLayout calendarContainer;
    public final CalendarDatePicker calendarDatePicker;
    public final TextView calendarToggle;
    public final View headerRoot;
    /**
     * Records which section a toggle last collapsed: 0 until then, 1 after toggleCalendar closes
     * the calendar, 2 after toggleTimePicker closes the time picker. Expanding and the visibility
     * setters leave it unchanged.
     */
    public int lastExpandAction;
    public final View lunarSwitchContainer;
    public final SlidingButton lunarSwitch;
    @Nullable
    public OnExpandStateChangedListener expandStateChangedListener;
    @Nullable
    public OnLunarCheckedChangeListener lunarCheckedChangeListener;
    @Nullable
    public OnDateChangedListener dateChangedListener;
    @Nullable
    public OnTimeChangedListener timeChangedListener;
    public final TimePicker timePicker;
    public final LinearLayout timeContainer;
    public final TextView timeToggle;
    /**
     * True while the time container is shown; the toggles keep it from being true together with
     * calendarExpanded.
     */
    public boolean timePickerExpanded;
    public final TextView titleView;

    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int dayOfMonth);
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }

    public interface OnExpandStateChangedListener {
        void onExpandStateChanged(boolean calendarExpanded, boolean timePickerExpanded);
    }

    public interface OnLunarCheckedChangeListener {
        void onLunarCheckedChanged(boolean checked);
    }

    public CalendarDateTimePickerPanel(Context context) {
        this(context, null);
    }

    public CalendarDateTimePickerPanel(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CalendarDateTimePickerPanel(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.calendarExpanded = false;
        this.timePickerExpanded = false;
        this.lastExpandAction = 0;
        // Orientation 1 is LinearLayout.VERTICAL, so the inflated children stack top to bottom.
        setOrientation(1);
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the findViewById lookups below find them directly.
        LayoutInflater.from(context).inflate(R.layout.miuix_appcompat_calendar_date_time_picker_panel_layout, this, true);
        this.titleView = (TextView) findViewById(R.id.header_title);
        this.calendarToggle = (TextView) findViewById(R.id.header_calendar);
        this.timeToggle = (TextView) findViewById(R.id.header_time);
        this.headerRoot = findViewById(R.id.header_root);
        this.calendarContainer = (LinearLayout) findViewById(R.id.calendar_container);
        this.calendarDatePicker = (CalendarDatePicker) findViewById(R.id.calendar_date_picker);
        this.lunarSwitchContainer = findViewById(R.id.lunar_switch_container);
        this.lunarSwitch = (SlidingButton) findViewById(R.id.slidingButton);
        this.timeContainer = (LinearLayout) findViewById(R.id.time_container);
        TimePicker timePicker = (TimePicker) findViewById(R.id.time_picker);
        this.timePicker = timePicker;
        // The picker always shows 24-hour time, matching the %02d:%02d header format used by
        // updateDisplay and setTime.
        timePicker.set24HourView(Boolean.TRUE);
        // Queued on the header root, so the task runs later on the UI thread instead of inside the
        // constructor.
        this.headerRoot.post(new StackTaskRunnable(this, 4));
        this.headerRoot.setOnClickListener(new ClickDispatcher(this, 3));
        this.calendarToggle.setOnClickListener(new MultiActionClickListener(this, 1));
        this.timeToggle.setOnClickListener(new DragObject(this));
        this.lunarSwitch.setOnPerformCheckedChangeListener(new DragHandler(this));
        this.calendarDatePicker.setOnDateChangedListener(new DelegatingListener(this));
        this.timePicker.setOnTimeChangedListener(new CalendarTimeChangeListener(this));
        // Attributes are read only when inflating from XML. Each flag is applied only when
        // present, so the true defaults given to getBoolean never take effect, and an absent flag
        // leaves its views as inflated.
        if (attributeSet != null) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, DialogStyleable.ATTRS);
            try {
                String string = attributes.getString(3);
                if (!TextUtils.isEmpty(string)) {
                    this.titleView.setText(string);
                }
                if (attributes.hasValue(1)) {
                    setLunarSwitchVisible(attributes.getBoolean(1, true));
                }
                if (attributes.hasValue(0)) {
                    setCalendarVisible(attributes.getBoolean(0, true));
                }
                if (attributes.hasValue(2)) {
                    setTimePickerVisible(attributes.getBoolean(2, true));
                }
            } finally {
                // Recycled in finally, so the TypedArray is returned even if a setter throws.
                attributes.recycle();
            }
        }
        // Fills both header toggles from the pickers' initial values.
        updateDisplay();
    }

    /**
     * Turns a Gregorian date into lunar text by writing it into the lunar calendar held by the
     * picker's lunarCalendarText, which stays changed after the call. The month is zero-based, as
     * the other callers treat it. Returns null when the date is outside the Chinese calendar
     * range, which makes callers fall back to numeric text. Each lunar part is looked up in a
     * table from lunarCalendarText and becomes an empty string when its index falls outside that
     * table.
     */
    public final String getLunarDateText(int year, int month, int dayOfMonth) {
        LunarCalendarText lunarCalendarText = this.calendarDatePicker.lunarCalendarText;
        Calendar calendar = lunarCalendarText.calendar;
        calendar.set(1, year);
        calendar.set(5, month);
        calendar.set(9, dayOfMonth);
        if (calendar.outOfChineseCalendarRange()) {
            return null;
        }
        int lunarYear = calendar.get(2);
        int lunarMonth = calendar.get(6);
        int lunarDay = calendar.get(10);
        StringBuilder yearText = new StringBuilder();
        String[] digits = lunarCalendarText.chineseDigits;
        // Year 0 would skip the loop entirely, so the zero digit is added here.
        if (lunarYear == 0) {
            yearText.append(digits[0]);
        }
        // Spell the year out digit by digit, most significant first
        while (lunarYear > 0) {
            // Digits are taken from the low end and inserted at the front, so 2024 builds 4, then
            // 24, 024 and 2024 in the table's digits. A digit outside the table is dropped.
            int digit = lunarYear % 10;
            lunarYear /= 10;
            if (digit >= 0 && digit < digits.length) {
                yearText.insert(0, digits[digit]);
            }
        }
        String dayText = "";
        String monthText = (lunarMonth < 0 || lunarMonth >= lunarCalendarText.chineseMonths.length) ? "" : lunarCalendarText.chineseMonths[lunarMonth];
        // Lunar days are 1-based, so day 1 reads chineseDays[0]. Day 0, or a day past the table,
        // leaves dayText empty.
        if (lunarDay > 0) {
            String[] days = lunarCalendarText.chineseDays;
            if (lunarDay <= days.length) {
                dayText = days[lunarDay - 1];
            }
        }
        // The year digits come first, then the year label and the month name. BuilderUtils then
        // joins that with the month label and the day text.
        StringBuilder lunarText = new StringBuilder().append(yearText);
        lunarText.append(lunarCalendarText.yearLabel);
        lunarText.append(monthText);
        return BuilderUtils.joinLunarText(lunarText, lunarCalendarText.monthLabel, dayText);
    }

    /**
     * Opens or closes the calendar section, first closing the time section if it is open. Does
     * nothing while the time picker is open and reports isBusy, so the time picker is not hidden
     * in that state.
     */
    public final void toggleCalendar() {
        if (this.timePickerExpanded && this.timePicker.isBusy()) {
            return;
        }
        if (this.timePickerExpanded) {
            this.timePickerExpanded = false;
            this.timeToggle.setSelected(false);
            this.timeContainer.setVisibility(8);
        }
        boolean expanded = !this.calendarExpanded;
        this.calendarExpanded = expanded;
        this.calendarToggle.setSelected(expanded);
        this.calendarContainer.setVisibility(this.calendarExpanded ? 0 : 8);
        // On opening, the picker's lunar mode is set to match the switch, but only when the two
        // differ.
        if (this.calendarExpanded) {
            boolean isChecked = this.lunarSwitch.isChecked();
            if (this.calendarDatePicker.getAdapter().lunarMode != isChecked) {
                this.calendarDatePicker.setLunarMode(isChecked);
            }
        } else {
            this.lastExpandAction = 1;
        }
        // The listener is called after both flags have settled, so it receives the final pair,
        // e.g. (true, false) after switching from the time section to the calendar.
        OnExpandStateChangedListener onExpandStateChangedListener = this.expandStateChangedListener;
        if (onExpandStateChangedListener != null) {
            onExpandStateChangedListener.onExpandStateChanged(this.calendarExpanded, this.timePickerExpanded);
        }
    }

    /**
     * Does for the time section what toggleCalendar does for the calendar, with the same busy
     * guard. It closes the calendar first and has no lunar step.
     */
    public final void toggleTimePicker() {
        if (this.timePickerExpanded && this.timePicker.isBusy()) {
            return;
        }
        if (this.calendarExpanded) {
            this.calendarExpanded = false;
            this.calendarToggle.setSelected(false);
            this.calendarContainer.setVisibility(8);
        }
        boolean expanded = !this.timePickerExpanded;
        this.timePickerExpanded = expanded;
        this.timeToggle.setSelected(expanded);
        this.timeContainer.setVisibility(this.timePickerExpanded ? 0 : 8);
        // Only a collapse is recorded, as 2.
        if (!this.timePickerExpanded) {
            this.lastExpandAction = 2;
        }
        OnExpandStateChangedListener onExpandStateChangedListener = this.expandStateChangedListener;
        if (onExpandStateChangedListener != null) {
            onExpandStateChangedListener.onExpandStateChanged(this.calendarExpanded, this.timePickerExpanded);
        }
    }

    /**
     * Sets the calendar toggle to lunarText when it is non-empty. Otherwise it shows a zero-padded
     * numeric date with the zero-based month shifted by one, so (2024, 0, 5) gives 2024/01/05.
     * Locale.ROOT keeps the digits ASCII whatever the device locale.
     */
    public final void updateDateText(int year, int month, int dayOfMonth, @Nullable String lunarText) {
        String format = String.format(Locale.ROOT, "%04d/%02d/%02d", Integer.valueOf(year), Integer.valueOf(month + 1), Integer.valueOf(dayOfMonth));
        if (!TextUtils.isEmpty(lunarText)) {
            this.calendarToggle.setText(lunarText);
            return;
        }
        this.calendarToggle.setText(format);
    }

    /**
     * Re-reads the pickers and rewrites both header toggles. Lunar text is requested only while
     * the switch is checked, and a null result from an out-of-range date falls back to the numeric
     * form.
     */
    public final void updateDisplay() {
        int year = this.calendarDatePicker.getYear();
        int month = this.calendarDatePicker.getMonth();
        int dayOfMonth = this.calendarDatePicker.getDayOfMonth();
        updateDateText(year, month, dayOfMonth, this.lunarSwitch.isChecked() ? getLunarDateText(year, month, dayOfMonth) : null);
        Object[] args = new Object[2];
        // The time header shows the picker's hour and minute, so window-focus gain keeps the
        // time set by setTime or chosen in the picker.
        args[0] = Integer.valueOf(this.timePicker.getCurrentHour());
        args[1] = Integer.valueOf(this.timePicker.getCurrentMinute());
        this.timeToggle.setText(String.format(Locale.ROOT, "%02d:%02d", args));
    }

    public int getDayOfMonth() {
        return this.calendarDatePicker.getDayOfMonth();
    }

    public int getHour() {
        return this.timePicker.getCurrentHour();
    }

    public int getMinute() {
        return this.timePicker.getCurrentMinute();
    }

    public int getMonth() {
        return this.calendarDatePicker.getMonth();
    }

    public int getYear() {
        return this.calendarDatePicker.getYear();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Lifts any max width on the three header texts for the new configuration, then queues a
        // task on the header root that runs after this callback returns.
        this.titleView.setMaxWidth(Integer.MAX_VALUE);
        this.calendarToggle.setMaxWidth(Integer.MAX_VALUE);
        this.timeToggle.setMaxWidth(Integer.MAX_VALUE);
        this.headerRoot.post(new SwitchRunnable(this, 5));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Refreshes only when focus is gained; losing focus leaves the header as it is.
        if (hasWindowFocus) {
            updateDisplay();
        }
    }

    public void setCalendarFixedWidth(boolean fixedWidth) {
        CalendarDatePicker calendarDatePicker = this.calendarDatePicker;
        if (calendarDatePicker != null) {
            calendarDatePicker.setFixedWidth(fixedWidth);
        }
    }

    /**
     * Shows or hides the calendar toggle. Hiding it while the calendar is open also collapses the
     * section, without calling the expand listener or changing lastExpandAction.
     */
    public void setCalendarVisible(boolean visible) {
        this.calendarToggle.setVisibility(visible ? 0 : 8);
        if (!visible && this.calendarExpanded) {
            this.calendarExpanded = false;
            this.calendarToggle.setSelected(false);
            this.calendarContainer.setVisibility(8);
        }
    }

    /**
     * The month is zero-based, as java.util.Calendar.set expects. The Calendar starts from the
     * current instant, so the millis passed to the picker keep the current time of day. The header
     * is written from the arguments rather than read back from the picker.
     */
    public void setDate(int year, int month, int dayOfMonth) {
        java.util.Calendar instance = java.util.Calendar.getInstance();
        instance.set(year, month, dayOfMonth);
        this.calendarDatePicker.setDate(instance.getTimeInMillis(), false);
        updateDateText(year, month, dayOfMonth, this.lunarSwitch.isChecked() ? getLunarDateText(year, month, dayOfMonth) : null);
    }

    /**
     * Sets the switch and the picker's lunar mode together. The header is not recomputed here, so
     * it shows lunar wording only after the next updateDisplay or setDate.
     */
    public void setLunarChecked(boolean checked) {
        this.lunarSwitch.setChecked(checked);
        this.calendarDatePicker.setLunarMode(checked);
    }

    /**
     * Hiding the switch also unchecks it and turns the picker's lunar mode off, so lunar mode
     * cannot stay on with no switch to turn it off.
     */
    public void setLunarSwitchVisible(boolean visible) {
        this.lunarSwitchContainer.setVisibility(visible ? 0 : 8);
        if (!visible && this.lunarSwitch.isChecked()) {
            this.lunarSwitch.setChecked(false);
            this.calendarDatePicker.setLunarMode(false);
        }
    }

    public void setOnDateChangedListener(@Nullable OnDateChangedListener onDateChangedListener) {
        this.dateChangedListener = onDateChangedListener;
    }

    public void setOnExpandStateChangedListener(@Nullable OnExpandStateChangedListener onExpandStateChangedListener) {
        this.expandStateChangedListener = onExpandStateChangedListener;
    }

    public void setOnLunarCheckedChangeListener(@Nullable OnLunarCheckedChangeListener onLunarCheckedChangeListener) {
        this.lunarCheckedChangeListener = onLunarCheckedChangeListener;
    }

    public void setOnTimeChangedListener(@Nullable OnTimeChangedListener onTimeChangedListener) {
        this.timeChangedListener = onTimeChangedListener;
    }

    /**
     * Sets the picker and writes the header directly in 24-hour form, e.g. (9, 5) shows 09:05.
     */
    public void setTime(int hour, int minute) {
        this.timePicker.setCurrentHour(hour);
        this.timePicker.setCurrentMinute(minute);
        this.timeToggle.setText(String.format(Locale.ROOT, "%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minute)));
    }

    /**
     * Same behaviour as setCalendarVisible, applied to the time section and its toggle.
     */
    public void setTimePickerVisible(boolean visible) {
        this.timeToggle.setVisibility(visible ? 0 : 8);
        if (!visible && this.timePickerExpanded) {
            this.timePickerExpanded = false;
            this.timeToggle.setSelected(false);
            this.timeContainer.setVisibility(8);
        }
    }

    public void setTitleText(@Nullable String title) {
        this.titleView.setText(title);
    }
}
