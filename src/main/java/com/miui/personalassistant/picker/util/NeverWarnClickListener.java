/*
 * Confirm-button handler that copies the dialog's "don't remind again" checkbox state into its
 * AlertController, stores the current time when the box is checked, and then always calls onSure.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;
import android.widget.CheckBox;

import miui.personalassistant.lib.dialog.AlertController;
import miui.personalassistant.lib.dialog.AlertDialog;

import torrolix.DataStoreWriter;

/**
 * 弹框确认点击：记录“不再提醒”勾选状态后回调onSure
 */
public final class NeverWarnClickListener implements DialogInterface.OnClickListener {
    public final HyperMaterialUtil.DialogActionListener callback;

    public NeverWarnClickListener(HyperMaterialUtil.DialogActionListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Requires the library AlertDialog whose window holds a CheckBox with id
        // android.R.id.checkbox; an unchecked box writes no timestamp, so any earlier stored value
        // stays as it was.
        AlertDialog alertDialog = (AlertDialog) dialog;
        AlertController alertController = alertDialog.alert;
        boolean isChecked = ((CheckBox) alertController.window
                .findViewById(android.R.id.checkbox)).isChecked();
        alertController.checkBoxChecked = isChecked;
        if (isChecked) { //记录不再提醒的开始时间
            DataStoreWriter.putLong("key_download_maml_never_warn_start_time",
                    System.currentTimeMillis());
        }
        this.callback.onSure();
    }
}
