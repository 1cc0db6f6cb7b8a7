/*
 * Creates a new helper on each call: a GalleryEditHelper when kind is 0 and an AppWidgetHostHelper
 * for any other kind. Nothing is cached between calls.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.personalassistant.utils.AppWidgetHostHelper;

import functions.NoArgSupplier;

public final class WidgetFactory implements NoArgSupplier {
    public final int kind;

    public WidgetFactory(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new com.miui.personalassistant.utils.edit.GalleryEditHelper();
            default:
                return new AppWidgetHostHelper();
        }
    }
}
