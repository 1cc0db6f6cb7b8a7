package com.miui.personalassistant.service.travel.util;

import android.content.DialogInterface;

/*
 * Dismisses the dialog when the button is clicked.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tolerates a null dialog. The button index is ignored, so every button dismisses the
        // dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
