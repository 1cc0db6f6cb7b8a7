package com.miui.personalassistant.service.travel.viewmodel;

import android.content.DialogInterface;

/*
 * Dismisses the dialog when the button is clicked.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tolerates a null dialog. Every button index dismisses it the same way.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
