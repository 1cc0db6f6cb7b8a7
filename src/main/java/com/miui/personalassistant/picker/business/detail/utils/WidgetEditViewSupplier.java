package com.miui.personalassistant.picker.business.detail.utils;

import ok.a_2;

/**
 * Supplies the MAML edit view factory, not the app widget one.
 */
public final class WidgetEditViewSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return WidgetEditViewFactory.createMamlViewFactory();
    }
}
