/*
 * Each invoke creates a new PageSelectListenerAdapter and returns it as a plain Object to the
 * Function0 caller.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import kotlin.jvm.functions.Function0;

public final class PickerDetailEditorSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new PageSelectListenerAdapter();
    }
}
