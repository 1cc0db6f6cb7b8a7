package com.miui.personalassistant.service.travel.views;

import nk.a_2;

public final class SpacerProvider implements a_2 {

    @Override
    public Object invoke() {
        int defaultValue = EditableScrollView.DEFAULT_VALUE;
        // Returns a new registry on every call; instances are not shared.
        return new CallbackRegistry();
    }
}
