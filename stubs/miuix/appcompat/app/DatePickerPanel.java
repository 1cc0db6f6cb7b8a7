// Stand-in for miuix.appcompat.app.DatePickerPanel: a title with date and time rows, each expanding into its wheels.
package miuix.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import miuix.pickerwidget.widget.DatePicker;
import miuix.pickerwidget.widget.TimePicker;

public class DatePickerPanel extends LinearLayout {
    public interface OnDateChangedListener {
        void a(int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnTimeChangedListener {
        void a(int hourOfDay, int minute);
    }

    /** Expand mode of a panel whose wheels are both folded. */
    public static int o = 0;

    public final TextView titleView;
    public final TextView dateHeader;
    public final TextView timeHeader;
    /** The time header text. */
    public final TextView d;
    public final DatePicker datePicker;
    public final TimePicker timePicker;
    public boolean datePickerExpanded;
    public boolean timePickerExpanded;
    public int expandMode;
    public OnDateChangedListener l;
    public OnTimeChangedListener m;

    public DatePickerPanel(Context context) {
        this(context, null);
    }

    public DatePickerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        dateHeader = new TextView(context);
        timeHeader = new TextView(context);
        d = timeHeader;
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        addView(titleView);
        addView(dateHeader);
        addView(datePicker);
        addView(timeHeader);
        addView(timePicker);
        datePicker.setVisibility(GONE);
        timePicker.setVisibility(GONE);
        dateHeader.setOnClickListener(v -> a());
        timeHeader.setOnClickListener(v -> b());
        datePicker.setOnDateChangedListener((y, mo, da) -> {
            d(y, mo, da);
            if (l != null) {
                l.a(y, mo, da);
            }
        });
        timePicker.setOnTimeChangedListener((h, mi) -> {
            setTime(h, mi);
            if (m != null) {
                m.a(h, mi);
            }
        });
        Calendar now = Calendar.getInstance();
        d(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setDatePickerVisible(boolean visible) {
        dateHeader.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            datePicker.setVisibility(GONE);
        }
    }

    public void setTimePickerVisible(boolean visible) {
        timeHeader.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            timePicker.setVisibility(GONE);
        }
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        d(year, monthOfYear, dayOfMonth);
        datePicker.f(year, monthOfYear, dayOfMonth);
    }

    /** Shows a date in the date header. */
    public void d(int year, int monthOfYear, int dayOfMonth) {
        dateHeader.setText(String.format(Locale.ROOT, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }

    public void setTime(int hourOfDay, int minute) {
        timeHeader.setText(String.format(Locale.ROOT, "%02d:%02d", hourOfDay, minute));
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        l = listener;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        m = listener;
    }

    /** Unfolds (or folds) the date wheels; the time wheels fold. */
    public void a() {
        datePickerExpanded = !datePickerExpanded;
        timePickerExpanded = false;
        apply();
    }

    /** Unfolds (or folds) the time wheels; the date wheels fold. */
    public void b() {
        timePickerExpanded = !timePickerExpanded;
        datePickerExpanded = false;
        apply();
    }

    private void apply() {
        dateHeader.setSelected(datePickerExpanded);
        timeHeader.setSelected(timePickerExpanded);
        datePicker.setVisibility(datePickerExpanded ? VISIBLE : GONE);
        timePicker.setVisibility(timePickerExpanded ? VISIBLE : GONE);
        expandMode = datePickerExpanded ? 1 : timePickerExpanded ? 2 : o;
    }
}
