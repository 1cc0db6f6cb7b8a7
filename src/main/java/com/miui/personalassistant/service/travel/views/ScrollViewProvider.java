/*
 * Returns a newly created SelectionSet each time it is invoked.
 */
package com.miui.personalassistant.service.travel.views;

public final class ScrollViewProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new SelectionSet();
    }
}
