/*
 * Each invoke returns a new AppWidgetEditViewFactory, the same result that
 * AppWidgetEditViewSupplier gives.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import kotlin.jvm.functions.Function0;

public final class WidgetEditViewFactorySupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new AppWidgetEditViewFactory();
    }
}
