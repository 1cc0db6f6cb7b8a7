/*
 * Returns one of three values chosen by kind: a new AppWidgetEditEditValidator for 0, the push
 * receiver's scope for 1, and a TravelApi service for any other kind.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import com.miui.personalassistant.push.PAPushMessageReceiver;
import com.miui.personalassistant.service.travel.network.TravelApi;
import com.miui.personalassistant.service.travel.network.TravelRequestManager;

import functions.NoArgSupplier;

import app.network.retrofit.AccountClientFactory;

public final class MultiSourceSupplier implements NoArgSupplier {
    public final int kind;

    public MultiSourceSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new AppWidgetEditEditValidator();
            case 1:
                return PAPushMessageReceiver.getScope();
            default:
                // The service is requested from the client factory created for the travel request
                // manager's application context.
                return (TravelApi) AccountClientFactory.getInstance(TravelRequestManager.applicationContext).getService(TravelApi.class);
        }
    }
}
