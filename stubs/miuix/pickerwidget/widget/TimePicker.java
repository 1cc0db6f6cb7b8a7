// Stand-in for miuix.pickerwidget.widget.TimePicker: hour/minute wheels (the platform TimePicker in spinner form).
package miuix.pickerwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TimePicker extends FrameLayout {
    /** Told the new hour (0-23) and minute whenever the wheels move. */
    public interface OnTimeChangedListener {
        void a(int hourOfDay, int minute);
    }

    private final android.widget.TimePicker mPicker;
    private OnTimeChangedListener mListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPicker = new android.widget.TimePicker(context, null, 0, android.R.style.Widget_Material_TimePicker);
        mPicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context));
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPicker.setOnTimeChangedListener((v, h, m) -> {
            if (mListener != null) {
                mListener.a(h, m);
            }
        });
        watchWheels(mPicker);
    }

    /** The wheels still scrolling or flinging. */
    private final java.util.Set<android.widget.NumberPicker> mMovingWheels = new java.util.HashSet<>();

    private void watchWheels(android.view.View view) {
        if (view instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker wheel = (android.widget.NumberPicker) view;
            wheel.setOnScrollListener((picker, state) -> {
                if (state == android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    mMovingWheels.remove(picker);
                } else {
                    mMovingWheels.add(picker);
                }
            });
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchWheels(group.getChildAt(i));
            }
        }
    }

    /** True while a wheel is still moving, so the value shown is not settled yet. */
    public boolean isBusy() {
        return !mMovingWheels.isEmpty();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    public void set24HourView(boolean is24Hour) {
        mPicker.setIs24HourView(is24Hour);
    }

    public void setCurrentHour(int hour) {
        mPicker.setHour(hour);
    }

    public void setCurrentMinute(int minute) {
        mPicker.setMinute(minute);
    }

    public int getCurrentHour() {
        return mPicker.getHour();
    }

    public int getCurrentMinute() {
        return mPicker.getMinute();
    }
}
