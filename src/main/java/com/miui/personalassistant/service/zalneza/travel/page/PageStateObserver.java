/*
 * Adapts a TravelLoginCallback to a lifecycle Observer. Each changed value is cast to Boolean
 * before the callback is invoked, and a null value passes through as null.
 */
package com.miui.personalassistant.service.zalneza.travel.page;

import androidx.lifecycle.Observer;

public final class PageStateObserver implements Observer {
    public final TravelLoginCallback callback;

    public PageStateObserver(TravelLoginCallback travelLoginCallback) {
        this.callback = travelLoginCallback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.callback.invoke((Boolean) value);
    }
}
