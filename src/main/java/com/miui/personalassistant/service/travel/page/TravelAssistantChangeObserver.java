/*
 * Observer that passes each changed value unchanged to the AutoAddPreferenceListener, which does
 * all the handling.
 */
package com.miui.personalassistant.service.travel.page;

import androidx.lifecycle.Observer;

public final class TravelAssistantChangeObserver implements Observer {

    public final AutoAddPreferenceListener handler;

    public TravelAssistantChangeObserver(AutoAddPreferenceListener handler) {
        this.handler = handler;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object value) {
        handler.invoke(value);
    }
}
