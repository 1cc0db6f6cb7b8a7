/*
 * Switches geofence observation on or off when run. The flag fixed at construction decides whether
 * the shared TravelCenter monitor registers the stored application as observer or unregisters its
 * observer.
 */
package com.miui.personalassistant.travelservice;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.util.GeofenceMonitor;

public final class GeofenceRunnable implements Runnable {
    public final boolean enabled;
    public final PAApplication app;

    public GeofenceRunnable(boolean enabled, PAApplication app) {
        this.enabled = enabled;
        this.app = app;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The flag is final, so an instance takes the same branch on every run.
        if (this.enabled) {
            GeofenceMonitor geofenceMonitor = TravelCenter.geofenceMonitor;
            geofenceMonitor.registerObserver(this.app);
        } else {
            GeofenceMonitor monitor = TravelCenter.geofenceMonitor;
            monitor.unregisterObserver();
        }
    }
}
