package com.miui.personalassistant.picker.business.detail.utils;

import ok.a_2;

/**
 * Each invoke call returns whatever AppWidgetEditViewFactory.create produces; nothing is kept
 * here.
 */
public final class AppWidgetEditViewSupplier implements a_2 {
    @Override // ok.a_2
    public final Object invoke() {
        return AppWidgetEditViewFactory.create();
    }
}
