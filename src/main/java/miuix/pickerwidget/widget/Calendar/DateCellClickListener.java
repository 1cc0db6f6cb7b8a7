/*
 * Responds to a tap on a day cell in a calendar month page. It moves the selection highlight to
 * the tapped cell, reads the day number from the cell's date text, and writes that day into the
 * picker state and the adapter. It then sets the picker's date and reports it to the date
 * listener. Nothing is done unless the adapter has a day click handler.
 */
package miuix.pickerwidget.widget.Calendar;

import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

public final class DateCellClickListener implements View.OnClickListener {
    public final MonthsPagerAdapter.PageViewHolder holder;

    public DateCellClickListener(MonthsPagerAdapter.PageViewHolder pageViewHolder) {
        this.holder = pageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        PageViewHolderAccess:
        {
        }
        MonthsPagerAdapter.PageViewHolder pageViewHolder = this.holder;
        MonthsPagerAdapter monthsPagerAdapter = pageViewHolder.adapter;
        DayClickHandler dayClickHandler = monthsPagerAdapter.dayClickListener;
        if (dayClickHandler != null) {
            CalendarGridLayout calendarGridLayout = pageViewHolder.gridLayout;
            // A null or already selected cell keeps the current selection. Otherwise the old cell
            // is cleared first and selectedView is updated, so only one cell in the grid stays
            // selected and the next tap can clear this one.
            if (!(view == null || view.isSelected())) {
                View view2 = calendarGridLayout.selectedView;
                if (view2 != null) {
                    view2.setSelected(false);
                }
                view.setSelected(true);
                calendarGridLayout.selectedView = view;
            }
            TextView textView = (TextView) view.findViewById(R.id.calendar_date_picker_date);
            if (textView != null) {
                String charSequence = textView.getText().toString();
                // A cell with empty date text changes no date. parseInt throws
                // NumberFormatException on text that is not a plain integer.
                if (!charSequence.isEmpty()) {
                    int intValue = Integer.parseInt(charSequence);
                    CalendarDatePicker calendarDatePicker = dayClickHandler.picker;
                    CalendarDatePicker.DatePickerState datePickerState = calendarDatePicker.state;
                    if (datePickerState.day != intValue) {
                        datePickerState.day = intValue;
                    }
                    // The adapter is refreshed only when the stored day changes, so tapping the
                    // same day again rebinds no pages.
                    if (monthsPagerAdapter.today != intValue) {
                        monthsPagerAdapter.today = intValue;
                        monthsPagerAdapter.notifyDataSetChanged();
                    }
                    // These are read back from the picker after state.day is written, and the same
                    // three values go to setDate and then to the listener.
                    int year = calendarDatePicker.getYear();
                    int month = calendarDatePicker.getMonth();
                    int dayOfMonth = calendarDatePicker.getDayOfMonth();
                    calendarGridLayout.year = year;
                    CalendarDatePicker.OnDateChangedListener onDateChangedListener = calendarDatePicker.dateChangedListener;
                    // pickerDate takes the tapped day whether or not a listener is told.
                    calendarDatePicker.setDate(new java.util.GregorianCalendar(year, month, dayOfMonth).getTimeInMillis(), false);
                    if (onDateChangedListener != null) {
                        onDateChangedListener.onDateChanged(year, month, dayOfMonth);
                    }
                }
            }
        }
    }
}
