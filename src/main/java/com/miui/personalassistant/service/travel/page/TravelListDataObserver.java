/*
 * Observer that hands each emitted value straight to the TravelListStateListener, which does all
 * the processing.
 */
package com.miui.personalassistant.service.travel.page;

import androidx.lifecycle.Observer;

public final class TravelListDataObserver implements Observer {

    public final TravelListStateListener handler;

    public TravelListDataObserver(TravelListStateListener handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object value) {
        handler.invoke(value);
    }
}
