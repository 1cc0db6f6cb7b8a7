/*
 * Forwards a dialog's cancel event, such as a back press or a touch outside, to the wrapped
 * DialogActionListener's onCancel.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

/**
 * 弹框取消时回调onCancel
 */
public final class PickerCancelListener implements DialogInterface.OnCancelListener {
    public final HyperMaterialUtil.DialogActionListener callback;

    public PickerCancelListener(HyperMaterialUtil.DialogActionListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.callback.onCancel();
    }
}
