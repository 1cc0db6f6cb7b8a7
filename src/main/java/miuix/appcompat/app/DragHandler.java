package miuix.appcompat.app;

import android.widget.CompoundButton;

/**
 * The lunar switch's change: the calendar switches mode, the date header is rebuilt (lunar text when
 * checked) and the panel's lunar listener is told.
 */
public final class DragHandler implements CompoundButton.OnCheckedChangeListener {
    public final CalendarDateTimePickerPanel panel;

    public DragHandler(CalendarDateTimePickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        panel.calendarDatePicker.setLunarMode(checked);
        int year = panel.getYear();
        int month = panel.getMonth();
        int day = panel.getDayOfMonth();
        panel.updateDateText(year, month, day, checked ? panel.getLunarDateText(year, month, day) : null);
        if (panel.lunarCheckedChangeListener != null) {
            panel.lunarCheckedChangeListener.onLunarCheckedChanged(checked);
        }
    }
}
