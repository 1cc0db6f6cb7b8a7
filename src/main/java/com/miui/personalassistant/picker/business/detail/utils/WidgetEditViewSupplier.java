/*
 * Each invoke returns a new FenriLiaViewFactory instance, with no caching across calls and no
 * fields to share.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import kotlin.jvm.functions.Function0;

public final class WidgetEditViewSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new FenriLiaViewFactory();
    }
}
