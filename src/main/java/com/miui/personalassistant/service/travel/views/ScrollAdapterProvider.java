/*
 * Creates a new EditableScrollView.OperationComposer with argument 0 on each invoke.
 */
package com.miui.personalassistant.service.travel.views;

public final class ScrollAdapterProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new EditableScrollView.OperationComposer(0);
    }
}
