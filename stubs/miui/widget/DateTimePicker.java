// Stand-in for miui.widget.DateTimePicker: date and time wheels (platform pickers) giving one moment in milliseconds.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {
    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, long timeInMillis);
    }

    private final DatePicker mDate;
    private final TimePicker mTime;
    private int mMinuteInterval = 1;
    private OnDateTimeChangedListener mListener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mDate = new DatePicker(context);
        mTime = new TimePicker(context);
        addView(mDate);
        addView(mTime);
        Calendar now = Calendar.getInstance();
        mDate.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), (v, y, m, d) -> notifyChanged());
        mTime.setOnTimeChangedListener((v, h, min) -> notifyChanged());
    }

    public void setOnTimeChangedListener(OnDateTimeChangedListener listener) {
        mListener = listener;
    }

    /** Minutes are rounded down to a multiple of this interval. */
    public void setMinuteInterval(int interval) {
        mMinuteInterval = Math.max(1, interval);
    }

    public long getTimeInMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int minute = mTime.getMinute() / mMinuteInterval * mMinuteInterval;
        c.set(mDate.getYear(), mDate.getMonth(), mDate.getDayOfMonth(), mTime.getHour(), minute);
        return c.getTimeInMillis();
    }

    public void update(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        mDate.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mTime.setHour(c.get(Calendar.HOUR_OF_DAY));
        mTime.setMinute(c.get(Calendar.MINUTE));
    }

    private void notifyChanged() {
        if (mListener != null) {
            mListener.onDateTimeChanged(this, getTimeInMillis());
        }
    }
}
