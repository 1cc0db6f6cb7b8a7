/*
 * Forwards a dialog button click, with the dialog and the pressed button's index, unchanged to the
 * share delegate's cancel handler; it keeps no state.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PickerImageTextShareDelegate.onCancelClick(dialogInterface, which);
    }
}
