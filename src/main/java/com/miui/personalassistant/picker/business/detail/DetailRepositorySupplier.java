package com.miui.personalassistant.picker.business.detail;

/**
 * Supplier that creates a new WidgetEditValidator on each invoke, so callers never share one
 * instance.
 */
public final class DetailRepositorySupplier implements functions.ActionCallback {
    @Override
    public final Object invoke() {
        return new com.miui.personalassistant.picker.business.detail.utils.WidgetEditValidator();
    }
}
