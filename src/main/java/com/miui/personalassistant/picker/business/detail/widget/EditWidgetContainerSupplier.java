/*
 * Each invoke returns a new empty android.os.Bundle, so every caller gets its own bundle to fill.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import kotlin.jvm.functions.Function0;

public final class EditWidgetContainerSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new android.os.Bundle();
    }
}
