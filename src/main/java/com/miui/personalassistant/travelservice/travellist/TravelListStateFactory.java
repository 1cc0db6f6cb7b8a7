package com.miui.personalassistant.travelservice.travellist;

import androidx.lifecycle.MutableLiveData;


/**
 * Each invocation returns a new, separate MutableLiveData instance with no initial value.
 */
public final class TravelListStateFactory implements functions.ActionCallback {
    @Override
    public final Object invoke() {
        return new MutableLiveData<>();
    }
}
