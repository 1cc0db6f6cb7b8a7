/*
 * Dialog button handler that records the dialog's checkbox state. When the box is checked, it
 * stores the current time under the never-warn key, then calls the callback's onCancel.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertDialog;

import prefs.DataStoreWriter;

public final class WlanWarnDialogClickListener implements DialogInterface.OnClickListener {
    public final PickerViewUtils.DialogCallback callback;

    public WlanWarnDialogClickListener(PickerViewUtils.DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PickerViewUtils.DialogCallback dialogCallback = this.callback;
        // The dialog must be this library's AlertDialog and its window must hold a CheckBox with
        // id android.R.id.checkbox; any other dialog fails the cast.
        AlertController alertController = ((AlertDialog) dialogInterface).alert;
        boolean isChecked = ((CheckBox) alertController.window.findViewById(android.R.id.checkbox)).isChecked();
        alertController.checkBoxChecked = isChecked;
        if (isChecked) {
            long currentTimeMillis = System.currentTimeMillis();
            // The time is stored as epoch milliseconds, and onCancel below runs whether or not the
            // box is checked.
            DataStoreWriter.putLong("key_download_maml_never_warn_wait_wlan_start_time", currentTimeMillis);
        }
        dialogCallback.onCancel();
    }
}
