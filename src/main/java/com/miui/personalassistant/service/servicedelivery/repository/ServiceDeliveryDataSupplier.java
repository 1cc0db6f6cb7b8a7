/*
 * Supplies the shared processor from ServiceDeliveryDataProcessor.getInstance each time the
 * no-argument callback is invoked.
 */
package com.miui.personalassistant.service.servicedelivery.repository;

import functions.ActionCallback;

public final class ServiceDeliveryDataSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return ServiceDeliveryDataProcessor.getInstance();
    }
}
