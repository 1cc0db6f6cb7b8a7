/*
 * Turns a finished tap on the header into an action based on where it lands horizontally. Inside
 * the title's bounds it switches mode. Beyond them, and only while both arrows are visible, it
 * pages one month toward that side through the picker's RecyclerView. Taps are ignored while a
 * scroll is under way.
 */
package miuix.pickerwidget.widget.Calendar;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import miuix.internal.util.ViewUtils;

public final class EdgeTouchListener implements View.OnTouchListener {
    public final CalendarDatePicker picker;

    public EdgeTouchListener(CalendarDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // while scrolling, any action to change page is disabled
        if (picker.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            // Returning false leaves the event unconsumed while paging is blocked.
            return false;
        }

        boolean rtl = ViewUtils.isLayoutRtl(v);
        float leftPos = picker.titleView.getLeft();
        float rightPos = picker.titleView.getRight();
        float curPos = event.getX();
        if (event.getAction() == MotionEvent.ACTION_UP) {// only active at UP-Action
            if (curPos > leftPos && curPos < rightPos) {
                picker.switchMode();
            } else if (picker.previousButton.getVisibility() == View.VISIBLE
                    && picker.nextButton.getVisibility() == View.VISIBLE) {
                // In RTL the layout is mirrored, so the next month lies to the left of the title
                // instead of the right.
                if ((!rtl && curPos > rightPos) || (rtl && curPos < leftPos)) {
                    // 触摸处位于RightPosition,即下个月所在位置
                    int nextItem = picker.getCurrentItemPosition() + 1;
                    if (nextItem < picker.getAdapter().getItemCount()) {
                        picker.recyclerView.smoothScrollToPosition(nextItem);
                    } else {
                        // On the last page there is no next month, but the tap is still consumed.
                        return true;
                    }
                } else {
                    // 触摸处位于LeftPosition,即上个月所在位置
                    int previousItem = picker.getCurrentItemPosition() - 1;
                    if (previousItem >= 0) {
                        picker.recyclerView.smoothScrollToPosition(previousItem);
                    }
                }
            }
        }
        return true;
    }
}
