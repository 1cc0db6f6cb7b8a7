/*
 * Each invoke gets the account client factory for the request manager's app context and returns
 * the TravelLeaveService that the factory provides.
 */
package com.miui.personalassistant.service.travel.network;

import app.network.retrofit.AccountClientFactory;
import functions.NoArgSupplier;

public final class AbroadServiceProvider implements NoArgSupplier {

    public final AbroadServiceRequestManager requestManager;

    public AbroadServiceProvider(AbroadServiceRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        return AccountClientFactory
            .getInstance(requestManager.getAppContext())
            .getService(TravelLeaveService.class);
    }
}
