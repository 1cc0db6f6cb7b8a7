/*
 * Click listener that runs a TopActivityDialogAction and then dismisses the dialog it was built
 * with.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.View;

import com.miui.personalassistant.picker.business.search.fragment.delegate.TopActivityDialogAction;

import miuix.appcompat.app.AlertDialog;

public final class PickerSearchDismissListener implements View.OnClickListener {
    public final TopActivityDialogAction action;
    public final AlertDialog dialog;

    public PickerSearchDismissListener(TopActivityDialogAction topActivityDialogAction, AlertDialog alertDialog) {
        this.action = topActivityDialogAction;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The action runs first. If it throws, the dismiss is skipped and the dialog stays open.
        this.action.invoke();
        this.dialog.dismiss();
    }
}
