package com.miui.personalassistant.payment.ui.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The record editor's time: shows a timestamp as date and time and keeps it. A time of 0 or less
 * is taken as now when defaultToNow is set (a new record), else it shows nothing.
 */
public class TimeTextView extends TextView {
    private long mTime;

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(false);
    }

    public void setEditable(boolean editable) {
        setEnabled(editable);
        setClickable(editable);
    }

    public void setText(long time) {
        setText(time, true);
    }

    public void setText(long time, boolean defaultToNow) {
        if (time <= 0 && defaultToNow) {
            time = System.currentTimeMillis();
        }
        mTime = time;
        if (time <= 0) {
            setText("");
            return;
        }
        String pattern = DateFormat.getBestDateTimePattern(getResources().getConfiguration().getLocales().get(0),
                DateFormat.is24HourFormat(getContext()) ? "yMMMdHm" : "yMMMdhma");
        setText(DateFormat.format(pattern, time));
    }

    public long getTime() {
        return mTime;
    }
}
