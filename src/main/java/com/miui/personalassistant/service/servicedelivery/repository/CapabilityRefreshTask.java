/*
 * Resets the service delivery states held by the ServiceDeliveryCapability singleton each time the
 * task runs.
 */
package com.miui.personalassistant.service.servicedelivery.repository;

public final class CapabilityRefreshTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ServiceDeliveryCapability.INSTANCE.resetServiceDeliveryStates();
    }
}
