/*
 * Declares itself a bottom sheet show listener and keeps the WidgetPreviewMVVMActivity it is built
 * with in a final field.
 */
package com.miui.personalassistant.service.base;

import miuix.bottomsheet.BottomSheetModal;

public final class BottomSheetShowListener implements BottomSheetModal.OnShowListener {

    public final WidgetPreviewMVVMActivity activity;

    public BottomSheetShowListener(WidgetPreviewMVVMActivity activity) {
        this.activity = activity;
    }

}
