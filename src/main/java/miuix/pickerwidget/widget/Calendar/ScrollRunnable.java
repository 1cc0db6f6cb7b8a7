/*
 * Captures a target page so a smooth scroll of the picker's RecyclerView can be posted to run
 * later instead of immediately.
 */
package miuix.pickerwidget.widget.Calendar;

public final class ScrollRunnable implements Runnable {
    public final CalendarDatePicker picker;
    public final int position;

    public ScrollRunnable(CalendarDatePicker picker, int position) {
        this.picker = picker;
        this.position = position;
    }

    @Override
    public final void run() {
        picker.recyclerView.smoothScrollToPosition(position);
    }
}
