/*
 * Returns a value chosen by kind when invoked: kind 0 gives the ServiceDeliveryDataProcessor
 * instance, and any other value gives a Boolean that is true while TravelCenter reports it is not
 * active.
 */
package com.miui.personalassistant.service.servicedelivery.repository;

import com.miui.personalassistant.travelservice.TravelCenter;

import kotlin.jvm.functions.Function0;

public final class DeliveryResultSupplier implements Function0 {
    public final int kind;

    public DeliveryResultSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServiceDeliveryDataProcessor.getInstance4();
            default:
                // Any kind other than 0 lands here, so 1 and -3 both return the inverted activity
                // flag.
                return Boolean.valueOf(!TravelCenter.Companion.isActive());
        }
    }
}
