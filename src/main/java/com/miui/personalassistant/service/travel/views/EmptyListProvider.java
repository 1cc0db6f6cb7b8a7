package com.miui.personalassistant.service.travel.views;

import java.util.ArrayList;

import nk.a_2;

public final class EmptyListProvider implements a_2 {

    @Override
    public Object invoke() {
        int defaultValue = EditableScrollView.DEFAULT_VALUE;
        // A new mutable list per call, so callers never share state.
        return new ArrayList();
    }
}
