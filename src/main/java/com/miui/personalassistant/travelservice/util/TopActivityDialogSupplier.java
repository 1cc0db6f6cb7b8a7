package com.miui.personalassistant.travelservice.util;

/**
 * Returns the monitor's current pending dialog, which may be null, each time it is invoked.
 */
public final class TopActivityDialogSupplier implements functions.ActionCallback {
    public final TopActivityMonitor monitor;

    public TopActivityDialogSupplier(TopActivityMonitor topActivityMonitor) {
        this.monitor = topActivityMonitor;
    }

    @Override
    public final Object invoke() {
        return this.monitor.getPendingDialog();
    }
}
