/*
 * Supplies a new PageSelectListenerAdapter each time it is invoked and keeps no state of its own.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import functions.NoArgSupplier;

public final class PickerDetailEditorASupplier implements NoArgSupplier {
    @Override // functions.NoArgSupplier
    public final Object invoke() {
        return new PageSelectListenerAdapter();
    }
}
