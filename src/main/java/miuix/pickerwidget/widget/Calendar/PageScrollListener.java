/*
 * When paging settles, derives the year and month of the current page and writes them into the
 * picker's state and the adapter's yearMonth. It then refreshes the display and reports the date.
 * Every state change, idle or not, is also forwarded to the picker's optional external scroll
 * listener.
 */
package miuix.pickerwidget.widget.Calendar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class PageScrollListener extends RecyclerView.OnScrollListener {
    public final CalendarDatePicker picker;

    public PageScrollListener(CalendarDatePicker picker) {
        super();
        this.picker = picker;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            MonthsPagerAdapter adapter = picker.getAdapter();
            int currentPosition = picker.getCurrentItemPosition();
            // Example: startYear 2000 and position 13 give year 2001 and month 1.
            final int year = adapter.startYear + currentPosition / 12;
            adapter.yearMonth[0] = year;
            final int month = currentPosition % 12;
            adapter.yearMonth[1] = month;
            if (picker.state.year != year) {
                picker.state.year = year;
            }
            if (picker.state.month != month) {
                picker.state.month = month;
            }
            picker.updateDisplay();
            // The day comes from the existing state unchanged, so paging keeps the same day
            // number.
            final int day = picker.state.day;
            CalendarDatePicker.OnDateChangedListener listener = picker.dateChangedListener;
            if (listener != null) {
                picker.dayClickHandler.onDateSelected(year, month, day);
                listener.onDateChanged(year, month, day);
            }
        }

        if (picker.scrollListener != null) {
            picker.scrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }
}
