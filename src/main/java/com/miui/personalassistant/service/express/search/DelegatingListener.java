package com.miui.personalassistant.service.express.search;

import miuix.appcompat.app.CalendarDateTimePickerPanel;
import miuix.pickerwidget.widget.Calendar.CalendarDatePicker;

/**
 * Hands a day picked in the panel's calendar on: the date header is rebuilt (lunar text while the lunar
 * switch is on) and the panel's date listener is told.
 */
public final class DelegatingListener implements CalendarDatePicker.OnDateChangedListener {
    public final CalendarDateTimePickerPanel panel;

    public DelegatingListener(CalendarDateTimePickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDateChanged(int year, int month, int dayOfMonth) {
        panel.updateDateText(year, month, dayOfMonth,
                panel.lunarSwitch.isChecked() ? panel.getLunarDateText(year, month, dayOfMonth) : null);
        if (panel.dateChangedListener != null) {
            panel.dateChangedListener.onDateChanged(year, month, dayOfMonth);
        }
    }
}
