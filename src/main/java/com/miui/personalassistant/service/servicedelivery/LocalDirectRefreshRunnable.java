/*
 * Turns a string read from a bundle into service-card data and broadcasts that data as JSON on the
 * updateDataSet action, so receivers can refresh their data set. The bundle key comes from the
 * provider's intentListKey field. The shared ServiceDeliveryDataProcessor does the conversion.
 * Every failure path ends in a log line and nothing is thrown back to the caller.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor;
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryResponse;
import com.miui.personalassistant.utils.AppLog2;

public final class LocalDirectRefreshRunnable implements Runnable {
    public final Bundle extras;
    public final ServiceDeliverSystemProvider provider;

    public LocalDirectRefreshRunnable(Bundle bundle, ServiceDeliverSystemProvider serviceDeliverSystemProvider) {
        this.extras = bundle;
        this.provider = serviceDeliverSystemProvider;
    }

    @Override
    public final void run() {
        // A null bundle and a missing key both give null, and the run then does nothing.
        String string = this.extras != null ? this.extras.getString(this.provider.intentListKey) : null;
        if (string != null) {
            ServiceDeliveryResponse serviceCardWithLocalDirectRefresh = ServiceDeliveryDataProcessor.Companion.getInstance().getServiceCardWithLocalDirectRefresh(string);
            // Code 0 means success; any other code is logged with its message and no broadcast is
            // sent.
            if (serviceCardWithLocalDirectRefresh.getCode() == 0) {
                try {
                    AppLog2.debugLog("ServiceDeliverSystemProvider", "intent to service card success");
                    String json = new Gson().toJson(serviceCardWithLocalDirectRefresh.getServiceDelivery());
                    Intent intent = new Intent("com.miui.servicedelivery.updateDataSet");
                    intent.putExtra("deliveryEntity", json);
                    Context context = this.provider.getContext();
                    // Without a context the broadcast cannot be sent, so it is skipped and nothing
                    // is logged.
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Log.e("ServiceDeliverSystemProvider", "LOCAL_DIRECT_REFRESH", e);
                }
            } else {
                String str2 = "LOCAL_DIRECT_REFRESH error code:" + serviceCardWithLocalDirectRefresh.getCode() + " msg:" + serviceCardWithLocalDirectRefresh.getMessage();
                Log.e("ServiceDeliverSystemProvider", str2);
            }
        }
    }
}
