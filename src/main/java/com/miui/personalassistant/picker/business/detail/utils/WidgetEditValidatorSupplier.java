/*
 * Each invoke returns a new AppWidgetEditEditValidator; the supplier holds no fields, so calls
 * share no state.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import kotlin.jvm.functions.Function0;

public final class WidgetEditValidatorSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new AppWidgetEditEditValidator();
    }
}
