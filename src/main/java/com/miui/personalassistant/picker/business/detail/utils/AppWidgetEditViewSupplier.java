/*
 * Each invoke call builds and returns a new AppWidgetEditViewFactory; no instance is cached or
 * shared between calls.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import kotlin.jvm.functions.Function0;

public final class AppWidgetEditViewSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new AppWidgetEditViewFactory();
    }
}
