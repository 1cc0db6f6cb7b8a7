// Stand-in for miuix.appcompat.app.TimePickerDialog: an alert dialog with hour/minute wheels; OK reports the time.
package miuix.appcompat.app;

import android.content.Context;

import miuix.pickerwidget.widget.TimePicker;

public class TimePickerDialog extends AlertDialog {
    public interface OnTimeSetListener {
        void a(int hourOfDay, int minute);
    }

    private final TimePicker mPicker;

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute) {
        this(context, listener, hourOfDay, minute, android.text.format.DateFormat.is24HourFormat(context));
    }

    public TimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24Hour) {
        super(context, 0);
        mPicker = new TimePicker(getContext());
        mPicker.set24HourView(is24Hour);
        mPicker.setCurrentHour(hourOfDay);
        mPicker.setCurrentMinute(minute);
        setView(mPicker);
        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.a(mPicker.getCurrentHour(), mPicker.getCurrentMinute());
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), (dialog, which) -> { });
    }
}
