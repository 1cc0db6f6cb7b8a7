/*
 * Holds the picker and serves as the adapter's day-click listener type.
 */
package miuix.pickerwidget.widget.Calendar;

public final class DayClickHandler implements MonthsPagerAdapter.OnDayClickListener {
    public final CalendarDatePicker picker;

    public DayClickHandler(CalendarDatePicker picker) {
        this.picker = picker;
    }
}
