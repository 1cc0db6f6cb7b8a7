/*
 * Dispatches clicks by kind. Kind 0 dismisses the bottom sheet of a SheetContentHolder target when
 * it has one; any other kind toggles the time picker of a calendar date-time panel.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

import miuix.appcompat.app.CalendarDateTimePickerPanel;

public final class PickerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PickerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // The cast relies on the constructor pairing kind 0 with a SheetContentHolder; any
                // other type throws ClassCastException.
                SheetContentHolder holder = (SheetContentHolder) obj;
                BottomSheetHost bottomSheetHost = holder.getListener();
                if (bottomSheetHost != null) {
                    bottomSheetHost.dismiss();
                    return;
                }
                return;
            default:
                CalendarDateTimePickerPanel panel = (CalendarDateTimePickerPanel) obj;
                panel.toggleTimePicker();
                return;
        }
    }
}
