/*
 * Forwards a dialog confirm press to the stored callback's onSure, ignoring the dialog and which
 * button was pressed; a null callback throws on click.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

/**
 * 弹窗确定按钮.
 */
public final class SureClickListener implements DialogInterface.OnClickListener {
    public final PickerViewUtils.DialogCallback callback;

    public SureClickListener(PickerViewUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onSure();
    }
}
