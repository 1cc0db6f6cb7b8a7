// Stand-in for miuix.pickerwidget.widget.DatePicker: year/month/day wheels (the platform DatePicker in spinner form).
package miuix.pickerwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;

public class DatePicker extends FrameLayout {
    /** Told the new year, month (0-based) and day whenever the wheels move. */
    public interface OnDateChangedListener {
        void a(int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker mPicker;
    private OnDateChangedListener mListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPicker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_Material_DatePicker);
        mPicker.setCalendarViewShown(false);
        mPicker.setSpinnersShown(true);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar now = Calendar.getInstance();
        mPicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), (v, y, m, d) -> {
            if (mListener != null) {
                mListener.a(y, m, d);
            }
        });
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mListener = listener;
    }

    /** Moves the wheels to a date (month 0-based). */
    public void f(int year, int monthOfYear, int dayOfMonth) {
        mPicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public int getYear() {
        return mPicker.getYear();
    }

    public int getMonth() {
        return mPicker.getMonth();
    }

    public int getDayOfMonth() {
        return mPicker.getDayOfMonth();
    }

    /** Lunar calendar wheels; the stand-in's wheels are always Gregorian, so there is nothing to switch. */
    public void setLunarMode(boolean lunarMode) {
    }

    /** The earliest date (epoch millis) the wheels offer. */
    public void setMinDate(long minDate) {
        mPicker.setMinDate(minDate);
    }
}
