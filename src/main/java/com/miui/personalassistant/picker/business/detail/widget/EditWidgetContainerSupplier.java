package com.miui.personalassistant.picker.business.detail.widget;

import ok.a_2;

/**
 * Each invoke call delegates to PickerDetailEditWidgetContainer.createEditExtras.
 */
public final class EditWidgetContainerSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return PickerDetailEditWidgetContainer.createEditExtras();
    }
}
