/*
 * Callback that stores the ComponentCallbacks it receives as the monitor's promo dialog callback.
 */
package com.miui.personalassistant.travelservice.util;

import android.content.ComponentCallbacks;

import kotlin.Unit;

public final class OverlayCallbacksSetter implements functions.Callback {
    public final TopActivityMonitor monitor;

    public OverlayCallbacksSetter(TopActivityMonitor topActivityMonitor) {
        this.monitor = topActivityMonitor;
    }

    @Override
    public final Object invoke(Object value) {
        // Any value that is not a ComponentCallbacks and not null makes this cast throw.
        ComponentCallbacks componentCallbacks = (ComponentCallbacks) value;
        this.monitor.setPromoDialogCallback(componentCallbacks);
        return Unit.INSTANCE;
    }
}
