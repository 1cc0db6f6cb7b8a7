/*
 * Runnable that switches geofence observation on or off on the shared
 * TravelCenter.geofenceMonitor. When enabled it registers with the given application; otherwise it
 * unregisters.
 */
package com.miui.personalassistant.travelservice;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.util.GeofenceMonitor;

public final class GeofenceMonitorTask implements Runnable {
    public final PAApplication application;
    public final boolean enabled;

    /**
     * The flag comes first and the application second, the reverse of the field order.
     */
    public GeofenceMonitorTask(boolean enabled, PAApplication application) {
        this.enabled = enabled;
        this.application = application;
    }

    @Override
    public final void run() {
        GeofenceMonitor geofenceMonitor = TravelCenter.geofenceMonitor;
        boolean enabled = this.enabled;
        PAApplication application = this.application;
        if (enabled) {
            geofenceMonitor.registerObserver(application);
        } else {
            // Unregistering takes no argument, so the application field is read only when enabled
            // is true.
            geofenceMonitor.unregisterObserver();
        }
    }
}
