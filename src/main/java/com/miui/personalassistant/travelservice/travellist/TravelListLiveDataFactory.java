package com.miui.personalassistant.travelservice.travellist;

import androidx.lifecycle.MutableLiveData;


/**
 * Creates a fresh, empty MutableLiveData on every invocation; nothing is shared between calls.
 */
public final class TravelListLiveDataFactory implements functions.ActionCallback {
    @Override
    public final Object invoke() {
        return new MutableLiveData<>();
    }
}
