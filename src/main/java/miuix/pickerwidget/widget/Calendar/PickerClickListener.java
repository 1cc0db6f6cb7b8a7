/*
 * Handles clicks on the picker's header. The title switches mode, the previous arrow pages back
 * one month and any other view pages forward. Each action runs only while the clicked view is
 * visible and the target page exists.
 */
package miuix.pickerwidget.widget.Calendar;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener{
    public final CalendarDatePicker picker;

    public PickerClickListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            if (v == picker.titleView) {
                picker.switchMode();
            } else if (v == picker.previousButton){
                int position = picker.getCurrentItemPosition() - 1;
                if (position >= 0) {
                    picker.recyclerView.smoothScrollToPosition(position);
                }
            } else {
                int position = picker.getCurrentItemPosition() + 1;
                if (position < picker.getAdapter().getItemCount()) {
                    picker.recyclerView.smoothScrollToPosition(position);
                }
            }
        }
    }
}
