/*
 * Supplies one page per month between the start and end years to a RecyclerView, each page being a
 * CalendarGridLayout rebound on every onBindViewHolder. The position maps to a year and month, and
 * the first weekday sets the leading empty cells. The number of rows holding a day then picks the
 * row spacing and hides unused rows. themeColor and showLunar are read at bind time, so changes
 * reach only pages bound afterwards.
 */
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;

import miuix.pickerwidget.date.Calendar;

public final class MonthsPagerAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * Index 0 holds the year and index 1 the zero-based month. Both are overwritten on each bind
     * and by the scroll listener, so the array holds the last pair computed, not necessarily the
     * visible page.
     */
    public final int[] yearMonth;

    public int startYear;
    public int endYear;
    public long startTime;
    public long endTime;
    public final Calendar calendar;
    /**
     * Read once at construction; each bind uses it, clamped to the month's length, as the day to
     * select.
     */
    public int today;
    public final DayClickHandler dayClickListener;

    public MonthsPagerAdapter(@NonNull Context context, long start, long end, @Nullable DayClickHandler listener) {
        calendar = new Calendar();
        inflater = LayoutInflater.from(context);
        yearMonth = new int[2];

        today = calendar.get(9);
        startTime = start;
        endTime = end;
        // Only the year of each bound is kept for paging, so pages always span whole years, from
        // the first month of startYear to the last of endYear; startTime and endTime keep the
        // exact bounds.
        startYear = calendar.setTimeInMillis(start).get(1);
        endYear = calendar.setTimeInMillis(end).get(1);
        dayClickListener = listener;
    }

    /**
     * Returns the number of pages to display.
     * Total months = (endYear - startYear + 1) * 12
     * Example: 2000-2025 -> (2025-2000+1)*12 = 26*12 = 312 months
     */
    @Override
    public final int getItemCount() {
        return (endYear - startYear + 1) * 12;
    }

    /**
     * Creates a new ViewHolder for each page.
     */
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup container, int itemType) {
        final View view = inflater.inflate(R.layout.miuix_appcompat_calendar_date_picker_grid_layout,
                container, false);
        // PageViewHolder casts the inflated root to CalendarGridLayout, so this layout's root must
        // be that class.
        return new PageViewHolder(view);
    }

    /**
     * Returns a unique ID for the specified position.
     *
     * Example for position 25 (February 2002): returns 25
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Binds data to a view holder.
     * Calculates the year and month from the position and binds the GridLayout to display
     * the corresponding month's calendar.
     *
     * Example for position 25: year = 2002, month = 1 (February)
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder holder = (PageViewHolder) viewHolder;
        // Calculate year and month from position
        int year = startYear + position / 12;
        this.yearMonth[0] = year;
        int month = position % 12;
        this.yearMonth[1] = month;
        CalendarGridLayout gridLayout = holder.gridLayout;
        // Zero means no theme color, and the cell backgrounds keep the colors they were inflated
        // with.
        if (themeColor != 0) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View dayView = gridLayout.getChildAt(i);
                View FocusBg = dayView.findViewById(R.id.calendar_date_picker_single_date_container);
                Drawable background = FocusBg.getBackground();
                Drawable currentDrawable = null;
                if (background instanceof StateListDrawable) {
                    StateListDrawable stateDrawable = (StateListDrawable) background;
                    //set focused bg color
                    stateDrawable.setState(new int[]{
                            android.R.attr.state_selected
                    });
                    currentDrawable = stateDrawable.getCurrent();
                }
                if (currentDrawable instanceof GradientDrawable) {
                    ((GradientDrawable) currentDrawable).setColor(themeColor);
                }
            }
        }

        gridLayout.year = year;
        gridLayout.showLunar = showLunar;
        gridLayout.year = year;
        // The lunar helper's calendar is reused as scratch space to look up the month's first day.
        Calendar monthCalendar = gridLayout.lunarHelper.calendar;
        monthCalendar.set(1, year).set(5, month).set(9, 1);
        // the weekday column of the first day of this month, weeks starting on Monday
        gridLayout.firstDayOffset = (monthCalendar.get(14) + 5) % 7;
        int daysInMonth = gridLayout.calendar.daysInMonth(year, month);
        // keep the selected day inside this month
        int dayToSelect = Math.min(today, daysInMonth);
        int day = 1;
        // first row: leading empty cells before the first day
        for (int column = 0; column < gridLayout.columnCount; column++) {
            // Example: a raw weekday value of 2 gives (2+5)%7 = 0, so day 1 sits in column 0 with
            // no empty cells; a value of 1 gives 6, leaving six empty cells.
            if (column < gridLayout.firstDayOffset) {
                // Day 0 makes bindDay blank the cell, disable it and hide it from accessibility.
                gridLayout.bindDay(0, column, 0, 0);
            } else {
                gridLayout.bindDay(0, column, month, day);
                // With today at 31 and a 30-day month, day 30 is selected; this runs on every
                // bind, so the selection follows the page being bound.
                if (day == dayToSelect) {
                    View childView = gridLayout.getChildAt(column);
                    // An already selected cell is left alone; otherwise the previous selection is
                    // cleared first, so selectedView stays the one cell this code marks.
                    if (childView != null && !childView.isSelected()) {
                        View selectedView = gridLayout.selectedView;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        childView.setSelected(true);
                        gridLayout.selectedView = childView;
                    }
                }
                day++;
            }
            // Runs after bindDay for each cell, so the lunar line and padding follow the showLunar
            // value copied onto the grid above.
            gridLayout.updateLunarVisibility(0, column);
        }
        // remaining rows: trailing empty cells after the last day
        int visibleRows = 1;
        for (int row = 1; row < gridLayout.rowCount; row++) {
            boolean rowHasDay = false;
            for (int column = 0; column < gridLayout.columnCount; column++) {
                // Once the days run out, the rest of this row and all later rows are bound empty.
                if (day > daysInMonth) {
                    gridLayout.bindDay(row, column, 0, 0);
                } else {
                    gridLayout.bindDay(row, column, month, day);
                    if (day == dayToSelect) {
                        View childView = gridLayout.getChildAt(gridLayout.columnCount * row + column);
                        if (childView != null && !childView.isSelected()) {
                            View selectedView = gridLayout.selectedView;
                            if (selectedView != null) {
                                selectedView.setSelected(false);
                            }
                            childView.setSelected(true);
                            gridLayout.selectedView = childView;
                        }
                    }
                    day++;
                    rowHasDay = true;
                }
                gridLayout.updateLunarVisibility(row, column);
            }
            if (rowHasDay) {
                visibleRows++;
            }
        }
        // fewer rows get a larger gap between them
        int rowGap;
        // Example with seven columns: 28 days starting in column 0 fill exactly 4 rows and get the
        // large gap; 31 days starting in column 5 need 6 rows and get the small gap.
        if (visibleRows == 4) {
            rowGap = gridLayout.rowGapLarge;
        } else if (visibleRows == 5) {
            rowGap = gridLayout.rowGapMedium;
        } else {
            rowGap = gridLayout.rowGapSmall;
        }
        // Re-laying out the rows is skipped when the gap already applied matches this one.
        if (gridLayout.lastBottomMargin == rowGap) {
            return;
        }
        for (int row = 0; row < gridLayout.rowCount; row++) {
            for (int column = 0; column < gridLayout.columnCount; column++) {
                View childView = gridLayout.getChildAt(gridLayout.columnCount * row + column);
                if (row < visibleRows) {
                    childView.setVisibility(View.VISIBLE);
                    // One cell per row carries the margin, which spaces the whole GridLayout row;
                    // the last visible row gets 0 so no gap is left below the grid.
                    if (column == 0) {
                        int bottomMargin = row == visibleRows - 1 ? 0 : rowGap;
                        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) childView.getLayoutParams();
                        layoutParams.bottomMargin = bottomMargin;
                        childView.setLayoutParams(layoutParams);
                    }
                } else {
                    // Rows past the last visible one are hidden.
                    childView.setVisibility(View.GONE);
                }
            }
        }
        gridLayout.lastBottomMargin = rowGap;
    }

    /**
     * ViewHolder for month pages
     */
    public final class PageViewHolder extends RecyclerView.ViewHolder {
        public final CalendarGridLayout gridLayout;
        public final MonthsPagerAdapter adapter = MonthsPagerAdapter.this;

        public PageViewHolder(@NonNull View view) {
            super(view);
            this.gridLayout = (CalendarGridLayout) view;
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                // Each cell gets its own listener instance built from this holder, which lets a
                // click reach the grid and the adapter.
                gridLayout.getChildAt(i).setOnClickListener(new DateCellClickListener(this));
            }
        }
    }

    /**
     * Zero leaves the cell backgrounds as inflated; any other value recolors the selected-state
     * background on each bind.
     */
    public int themeColor = 0;

    /**
     * Copied onto each grid at bind time, then applied to every cell by updateLunarVisibility.
     */
    public boolean showLunar = false;

    /**
     * Declares no methods.
     */
    public interface OnDayClickListener {
    }


}
