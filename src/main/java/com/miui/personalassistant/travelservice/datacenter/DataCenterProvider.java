package com.miui.personalassistant.travelservice.datacenter;

import com.miui.personalassistant.PAApplication.TravelBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;

import kotlin.jvm.functions.Function0;
import app.network.retrofit.AccountClientFactory;
import network.AccountClientProvider;

/**
 * Supplies the TravelConfigApi from the account client factory. It returns null when
 * TravelCenter.appCallback is unset or no factory exists, so callers must handle null.
 */
public final class DataCenterProvider implements Function0<Object> {
    @Override
    public final Object invoke() {
        AccountClientFactory companion;
        TravelBindLauncher travelBindLauncher = TravelCenter.appCallback;
        TravelConfigApi travelConfigApi = null;
        if (travelBindLauncher != null && (companion = AccountClientProvider.getInstance(travelBindLauncher.application)) != null) {
            travelConfigApi = (TravelConfigApi) companion.getService(TravelConfigApi.class);
        }
        return travelConfigApi;
    }
}
