/*
 * Supplies an empty Bundle for kind 0, and for any other kind a Boolean that is true exactly when
 * the travel authority is not granted.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import com.miui.personalassistant.travelservice.TravelCenter;

import functions.NoArgSupplier;

public final class TravelStateSupplier implements NoArgSupplier {
    public final int kind;

    public TravelStateSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new android.os.Bundle();
            default:
                return Boolean.valueOf(!TravelCenter.authority.isGranted());
        }
    }
}
