/*
 * Returns a new CallbackRegistry on each call, so every caller gets its own registry.
 */
package com.miui.personalassistant.service.travel.views;

import kotlin.jvm.functions.Function0;

public final class SpacerProvider implements Function0 {

    @Override
    public Object invoke() {
        int defaultValue = EditableScrollView.DEFAULT_VALUE;
        return new CallbackRegistry();
    }
}
