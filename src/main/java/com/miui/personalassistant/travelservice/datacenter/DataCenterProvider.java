package com.miui.personalassistant.travelservice.datacenter;

import com.miui.personalassistant.PAApplication.TravelCpBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;

import kotlin.jvm.functions.Function0;
import app.network.retrofit.AccountClientFactory;

/**
 * Supplies the TravelConfigApi from the account client factory. It returns null when
 * TravelCenter.applicationCallback is unset or no factory exists, so callers must handle null.
 */
public final class DataCenterProvider implements Function0<Object> {
    @Override
    public final Object invoke() {
        AccountClientFactory companion;
        TravelCpBindLauncher travelBindLauncher = TravelCenter.getApplicationCallback();
        TravelConfigApi travelConfigApi = null;
        if (travelBindLauncher != null && (companion = AccountClientFactory.getInstance(TravelCenter.INSTANCE.getApplication())) != null) {
            travelConfigApi = companion.getService(TravelConfigApi.class);
        }
        return travelConfigApi;
    }
}
