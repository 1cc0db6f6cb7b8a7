/*
 * Returns a new, empty, mutable ArrayList on each call, so callers never share a list.
 */
package com.miui.personalassistant.service.travel.views;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class EmptyListProvider implements Function0 {

    @Override
    public Object invoke() {
        int defaultValue = EditableScrollView.DEFAULT_VALUE;
        return new ArrayList();
    }
}
