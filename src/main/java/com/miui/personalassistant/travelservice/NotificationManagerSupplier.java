/*
 * Looks up the system notification service through the application held by TravelCenter, returning
 * a NotificationManager or null.
 */
package com.miui.personalassistant.travelservice;

import android.app.Application;
import android.app.NotificationManager;

import functions.NoArgSupplier;

public final class NotificationManagerSupplier implements NoArgSupplier {
    @Override // functions.NoArgSupplier
    public final Object invoke() {
        Object systemService;
        Application application = TravelCenter.INSTANCE.getApplication();
        // Without an application there is no context to ask, so the lookup is skipped and null is
        // carried on.
        if (application != null) {
            systemService = application.getSystemService("notification");
        } else {
            systemService = null;
        }
        // instanceof is false for null, so a missing application and an unexpected service type
        // both end in null.
        if (systemService instanceof NotificationManager) {
            return (NotificationManager) systemService;
        }
        return null;
    }
}
