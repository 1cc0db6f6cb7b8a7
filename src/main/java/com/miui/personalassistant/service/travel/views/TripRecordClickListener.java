/*
 * Routes clicks by kind. Kind 0 handles a TripRecordView target; any other kind calls b() on a
 * DatePickerPanel target.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;
import android.widget.LinearLayout;

import miuix.appcompat.app.DatePickerPanel;

public final class TripRecordClickListener implements View.OnClickListener {
    public final int kind;
    public final LinearLayout layout;

    public TripRecordClickListener(LinearLayout linearLayout, int kind) {
        this.kind = kind;
        this.layout = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = this.layout;
        switch (this.kind) {
            case 0:
                TripRecordView tripRecordView = (TripRecordView) linearLayout;
                // Only record type 2 forwards the click; other record types ignore it.
                if (tripRecordView.getRecordType() == 2) {
                    View.OnClickListener onClickListener = tripRecordView.getSelectListener();
                    if (onClickListener != null) {
                        // The select listener receives the record's result layout instead of the
                        // view that was clicked, and nothing happens when no listener is set.
                        onClickListener.onClick(tripRecordView.getSelectResultLayout());
                        return;
                    }
                    return;
                }
                return;
            default:
                DatePickerPanel panel = (DatePickerPanel) linearLayout;
                panel.b();
                return;
        }
    }
}
