/*
 * Dismisses the dialog whichever button was pressed; a null dialog interface is skipped instead of
 * throwing.
 */
package com.miui.personalassistant.service.travel.util;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
