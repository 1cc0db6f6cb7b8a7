/*
 * Zero-argument function whose action is chosen by kind. Kind 0 clears the current service
 * delivery entity held by the ServiceDeliveryDataProcessor singleton and returns Unit. Any other
 * kind returns a new of.b_2 instance.
 */
package com.miui.personalassistant.service.zalneza.setting.db;

import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;

import kotlin.Unit;

public final class ServiceDeliveryLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public ServiceDeliveryLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ServiceDeliveryDataProcessor.Companion.getInstance().clearCurrentServiceDeliveryEntity();
                return Unit.INSTANCE;
            default:
                return new of.b_2<>();
        }
    }
}
