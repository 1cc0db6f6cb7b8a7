/*
 * Click listener whose action depends on kind. Kind 0 hands the click to
 * EditDropDownView.onValueClick. Any other kind treats the target as an AlertController and
 * cancels its dialog, hiding the soft keyboard first.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import miui.personalassistant.lib.dialog.AlertController;

public final class EditDropDownClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public EditDropDownClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EditDropDownView.onValueClick((EditDropDownView) this.target, view);
                return;
            default:
                AlertController alertController = (AlertController) this.target;
                // Both flags must be true; if the dialog is not cancelable or is not set to cancel
                // on outside touch, the click does nothing.
                if (alertController.cancelable && alertController.canceledOnTouchOutside) {
                    // Hide the soft keyboard before cancelling the dialog.
                    InputMethodManager inputMethodManager = alertController.context.getSystemService(InputMethodManager.class);
                    // getSystemService may return null, so the keyboard step is skipped rather
                    // than failing, and the dialog is still cancelled.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(alertController.contentView.getWindowToken(), 0);
                    }
                    alertController.dialog.cancel();
                    return;
                }
                return;
        }
    }
}
