/*
 * Dispatches a view click by an int type: 0 sends it to the list fragment's back handler, and any
 * other value relays it to a trip record view's select listener.
 */
package com.miui.personalassistant.picker.business.list;

import android.view.View;

import com.miui.personalassistant.service.travel.views.TripRecordView;

public final class PickerListClickListener implements View.OnClickListener {
    public final int type;

    public final Object target;

    public PickerListClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PickerListFragment.handleBackClick((PickerListFragment) obj, view);
                return;
            default:
                TripRecordView tripRecordView = (TripRecordView) obj;
                // The click is relayed only for record type 2 with a listener set, and the
                // listener receives the select result layout as its view, not the view that was
                // clicked.
                if (tripRecordView.recordType == 2) {
                    View.OnClickListener onClickListener = tripRecordView.selectListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(tripRecordView.selectResultLayout);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
