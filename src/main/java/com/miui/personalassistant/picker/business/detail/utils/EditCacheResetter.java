/*
 * Supplies a value on demand according to kind: kind 0 builds a new EditViewCache, and every other
 * kind clears the service delivery processor's current entity and returns Unit instead.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;

import functions.NoArgSupplier;

import kotlin.Unit;

public final class EditCacheResetter implements NoArgSupplier {
    public final int kind;

    public EditCacheResetter(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new EditViewCache();
            default:
                ServiceDeliveryDataProcessor.Companion.getInstance().clearCurrentServiceDeliveryEntity();
                return Unit.INSTANCE;
        }
    }
}
