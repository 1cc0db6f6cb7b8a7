/*
 * Adapts a PickerViewUtils.DialogCallback to a dialog cancel listener by passing each cancel to
 * the callback's onCancel. The callback must be non-null.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final PickerViewUtils.DialogCallback callback;

    public DialogCancelListener(PickerViewUtils.DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onCancel();
    }
}
