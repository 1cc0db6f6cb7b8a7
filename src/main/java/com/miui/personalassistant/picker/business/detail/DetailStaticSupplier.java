/*
 * Stateless supplier that returns PickerDetailFragment.getEditorHelper() on each invoke.
 */
package com.miui.personalassistant.picker.business.detail;

import functions.NoArgSupplier;

public final class DetailStaticSupplier implements NoArgSupplier {
    @Override
    public final Object invoke() {
        return PickerDetailFragment.getEditorHelper();
    }
}
