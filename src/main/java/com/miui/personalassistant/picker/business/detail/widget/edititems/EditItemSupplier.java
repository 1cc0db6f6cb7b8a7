/*
 * Chooses its result by kind: 0 returns EditItemViewsHolder.createEditViews(), 1 returns a
 * Boolean, and any other kind returns a new AppWidgetController.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import com.miui.personalassistant.travelservice.TravelCenter;

import com.miui.personalassistant.utils.AppWidgetController;

import kotlin.jvm.functions.Function0;

public final class EditItemSupplier implements Function0 {
    public final int kind;

    public EditItemSupplier(int i2) {
        this.kind = i2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i2 = this.kind;
        if (i2 == 0) {
            return EditItemViewsHolder.createEditViews();
        }
        if (i2 != 1) {
            return new AppWidgetController();
        }
        // Kind 1 is the negation of TravelCenter.authority.isEnabled(), so it is true when the
        // authority reports disabled.
        return Boolean.valueOf(!TravelCenter.authority.isEnabled());
    }
}
