/*
 * Kind 0 makes a new GalleryEditHelper and every other kind makes a new empty ArrayList; each call
 * builds a fresh object.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class EditWidgetListSupplier implements Function0 {
    public final int kind;

    public EditWidgetListSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new com.miui.personalassistant.utils.edit.GalleryEditHelper();
            default:
                // The list is raw-typed, so the element type is left to whoever uses it.
                return new ArrayList();
        }
    }
}
