/*
 * Looks up an AutoFinishable from the service locator of the application held by TravelCenter's
 * launcher callback. Returns null when no launcher is set or when the locator gives no provider
 * for that application.
 */
package com.miui.personalassistant.travelservice.datacenter;

import com.miui.personalassistant.PAApplication$TravelCpBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;

import locator.ServiceLocator;
import locator.ServiceProvider;

import functions.ActionCallback;

public final class TravelServiceSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        PAApplication$TravelCpBindLauncher launcher = TravelCenter.applicationCallback;
        if (launcher != null) {
            ServiceProvider provider = ServiceLocator.forApplication(launcher.this$0);
            if (provider != null) {
                return (AutoFinishable) provider.get(AutoFinishable.class);
            }
        }
        return null;
    }
}
