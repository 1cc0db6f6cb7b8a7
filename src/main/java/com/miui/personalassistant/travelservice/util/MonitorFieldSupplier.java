/*
 * Supplier bound to one TopActivityMonitor. It reads getPendingDialog() at call time, so it
 * reflects the value current then rather than at construction.
 */
package com.miui.personalassistant.travelservice.util;

import functions.NoArgSupplier;

public final class MonitorFieldSupplier implements NoArgSupplier
{
    public final TopActivityMonitor monitor;

    @Override
    public final Object invoke()
    {
        return monitor.getPendingDialog();
    }

    public MonitorFieldSupplier(TopActivityMonitor topactivitymonitor)
    {
        monitor = topactivitymonitor;
    }
}
