/*
 * One click listener serving three targets, picked by a type code fixed at construction. Type 0
 * routes to the download card's click handler, type 1 calls the date picker panel, and any other
 * value forwards to the list popup. The target must match the type's class, or the cast throws.
 */
package com.miui.personalassistant.widget.download;

import android.view.View;

import miuix.appcompat.app.DatePickerPanel;
import miuix.internal.widget.ListPopup;

public final class DownloadClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DownloadClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (type) {
            case 0:
                NeedDownloadCardView.onDownloadClick((NeedDownloadCardView) obj, view);
                return;
            case 1:
                int ignored = DatePickerPanel.o;
                ((DatePickerPanel) obj).a();
                return;
            default:
                ListPopup.a((ListPopup) obj, view);
                return;
        }
    }
}
