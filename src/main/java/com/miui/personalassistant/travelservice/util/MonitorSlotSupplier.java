/*
 * Supplier bound to one TopActivityMonitor. It reads getPromoDialogCallback() at call time, so it
 * reflects the value current then rather than at construction.
 */
package com.miui.personalassistant.travelservice.util;

import functions.NoArgSupplier;

public final class MonitorSlotSupplier implements NoArgSupplier
{
    public final TopActivityMonitor monitor;

    @Override
    public final Object invoke()
    {
        return monitor.getPromoDialogCallback();
    }

    public MonitorSlotSupplier(TopActivityMonitor topactivitymonitor)
    {
        monitor = topactivitymonitor;
    }
}
