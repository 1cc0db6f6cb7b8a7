/*
 * Callback that stores the ComponentCallbacks it receives as the monitor's pending callback.
 */
package com.miui.personalassistant.travelservice.util;

import android.content.ComponentCallbacks;

import kotlin.Unit;

public final class ForegroundCallbacksSetter implements functions.Callback {
    public final TopActivityMonitor monitor;

    public ForegroundCallbacksSetter(TopActivityMonitor topActivityMonitor) {
        this.monitor = topActivityMonitor;
    }

    @Override
    public final Object invoke(Object value) {
        // The cast throws ClassCastException for any value that is neither null nor a
        // ComponentCallbacks.
        ComponentCallbacks componentCallbacks = (ComponentCallbacks) value;
        this.monitor.setPendingCallback(componentCallbacks);
        return Unit.INSTANCE;
    }
}
