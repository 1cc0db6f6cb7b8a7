package com.miui.personalassistant.travelservice.travellist;

import androidx.lifecycle.b0_2;

/**
 * Creates a fresh, empty b0_2 on every invocation; nothing is shared between calls.
 */
public final class TravelListLiveDataFactory implements ok.ActionCallback {
    @Override
    public final Object invoke() {
        return new b0_2<>();
    }
}
