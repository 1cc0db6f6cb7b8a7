package miuix.appcompat.app;

import android.view.View;

/** The time header's click: opens or closes the panel's time picker. */
public final class DragObject implements View.OnClickListener {
    public final CalendarDateTimePickerPanel panel;

    public DragObject(CalendarDateTimePickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.toggleTimePicker();
    }
}
