/*
 * Adapts a TravelInfoHandler to a lifecycle Observer. Each changed value is cast to
 * TravelInfoWrapper and passed to the handler, so a value of another type throws
 * ClassCastException.
 */
package com.miui.personalassistant.service.zalneza.travel.page;

import androidx.lifecycle.Observer;

public final class PageChangeObserver implements Observer {
    public final TravelInfoHandler callback;

    public PageChangeObserver(TravelInfoHandler travelInfoHandler) {
        this.callback = travelInfoHandler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        this.callback.invoke((com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper) value);
    }
}
