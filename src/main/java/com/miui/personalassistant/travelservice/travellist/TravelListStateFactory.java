package com.miui.personalassistant.travelservice.travellist;

import androidx.lifecycle.b0_2;

/**
 * Each invocation returns a new, separate b0_2 instance with no initial value.
 */
public final class TravelListStateFactory implements ok.ActionCallback {
    @Override
    public final Object invoke() {
        return new b0_2<>();
    }
}
