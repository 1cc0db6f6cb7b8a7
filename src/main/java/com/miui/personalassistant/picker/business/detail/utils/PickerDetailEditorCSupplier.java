/*
 * Supplies a fresh EditViewCache on every call and keeps no state between calls.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import functions.NoArgSupplier;

public final class PickerDetailEditorCSupplier implements NoArgSupplier {
    @Override // functions.NoArgSupplier
    public final Object invoke() {
        return new EditViewCache();
    }
}
