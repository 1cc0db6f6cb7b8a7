/*
 * Function that stores the ComponentCallbacks it receives in the monitor's pendingContext field
 * and returns Unit. A null argument passes the cast and sets the field to null.
 */
package com.miui.personalassistant.travelservice.util;

import android.content.ComponentCallbacks;

import functions.ValueFunction;
import kotlin.Unit;

public final class ComponentCallbacksSetter implements ValueFunction
{
    public final TopActivityMonitor monitor;

    @Override
    public final Object invoke(Object obj)
    {
        ComponentCallbacks callbacks = (ComponentCallbacks)obj;
        monitor.pendingContext = callbacks;
        return Unit.INSTANCE;
    }

    public ComponentCallbacksSetter(TopActivityMonitor topactivitymonitor)
    {
        monitor = topactivitymonitor;
    }
}
