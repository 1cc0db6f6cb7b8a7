/*
 * Passes each dialog button click, with its dialog and button index, unchanged to
 * ExpressPhoneAdapter.onDialogCancel.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.DialogInterface;

public final class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExpressPhoneAdapter.onDialogCancel(dialogInterface, i);
    }

}
