package com.miui.personalassistant.picker.business.detail.utils;

import ok.a_2;

/**
 * Supplies a listener adapter from PickerDetailEditorHelper on every invoke call.
 */
public final class PickerDetailEditorSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return PickerDetailEditorHelper.createListenerAdapter();
    }
}
