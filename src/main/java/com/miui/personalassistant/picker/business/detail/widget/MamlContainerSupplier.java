package com.miui.personalassistant.picker.business.detail.widget;

import ok.a_2;

/**
 * Creates the edit item views holder for a MAML container on each call.
 */
public final class MamlContainerSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return PickerDetailEditMamlContainer.createEditItemViewsHolder();
    }
}
