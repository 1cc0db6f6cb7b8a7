/*
 * Receives a full date, copies the changed parts into the picker's state and redraws through
 * updateDisplay. Only when an external date listener is set does it notify the picker's day click
 * handler and then that listener.
 */
package miuix.pickerwidget.widget.Calendar;

import miuix.pickerwidget.widget.DatePicker;

public final class PickerDateChangedListener implements DatePicker.OnDateChangedListener {
    public final CalendarDatePicker picker;

    public PickerDateChangedListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void a(int year, int month, int day) {
        if (picker.state.year != year) {
            picker.state.year = year;
        }
        if (picker.state.month != month) {
            picker.state.month = month;
        }
        if (picker.state.day != day) {
            picker.state.day = day;
        }
        // State is written first so the redraw sees the new date.
        picker.updateDisplay();
        CalendarDatePicker.OnDateChangedListener listener = picker.dateChangedListener;
        if (listener != null) {
            picker.dayClickHandler.onDateSelected(year, month, day);
            listener.onDateChanged(year, month, day);
        }
    }
}
