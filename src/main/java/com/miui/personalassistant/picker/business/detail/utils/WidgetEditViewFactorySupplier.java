package com.miui.personalassistant.picker.business.detail.utils;

import ok.a_2;

/**
 * Supplies the app widget edit view factory; the MAML one comes from WidgetEditViewSupplier.
 */
public final class WidgetEditViewFactorySupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return WidgetEditViewFactory.createAppWidgetViewFactory();
    }
}
