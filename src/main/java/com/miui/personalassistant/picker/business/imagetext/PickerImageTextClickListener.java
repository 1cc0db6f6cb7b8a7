/*
 * Dispatches a click by kind: kind 0 forwards it to the back-button handler of a
 * PickerImageTextFragment, and any other kind treats target as a HyperPopupWindow item holder and
 * acts on its enclosing window.
 */
package com.miui.personalassistant.picker.business.imagetext;

import android.view.View;

import miuix.appcompat.widget.HyperPopupWindow;
import miuix.appcompat.widget.HyperPopupWindow$a;

public final class PickerImageTextClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PickerImageTextClickListener(Object obj, int n) {
        this.kind = n;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PickerImageTextFragment.onBackButtonClick((PickerImageTextFragment)this.target, view);
                return;
            }
            // The outer window is reached through the holder's this$0 field, so target must be a
            // HyperPopupWindow$a here.
            default: {
                // Dismisses the popup window that owns the clicked item
                HyperPopupWindow.H(((HyperPopupWindow$a)this.target).this$0);
                return;
            }
        }
    }
}
