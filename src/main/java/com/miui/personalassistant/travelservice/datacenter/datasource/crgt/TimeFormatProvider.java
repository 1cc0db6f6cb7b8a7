/*
 * Supplies, by type, either a TrainPushApi service or a time formatter. Type 0 reads the app
 * callback from TravelCenter, gets the account Retrofit client for its application and asks that
 * client for TrainPushApi, returning null if any step yields nothing. Any other type builds a new
 * HH:mm:ss formatter with Locale.CHINA.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.PAApplication.TravelBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;
import functions.NoArgSupplier;
import app.network.retrofit.AccountClientFactory;
import app.network.retrofit.RetrofitHolder;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class TimeFormatProvider implements NoArgSupplier {
    public final int type;

    public TimeFormatProvider(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        RetrofitHolder retrofitHolder;
        Object service;
        switch (this.type) {
            case 0:
                // TravelCenter.appCallback may be null; then no client is fetched and the method
                // returns null.
                TravelBindLauncher travelBindLauncher = TravelCenter.appCallback;
                if (travelBindLauncher != null) {
                    PAApplication application = travelBindLauncher.application;
                    retrofitHolder = AccountClientFactory.getInstance(application);
                } else {
                    retrofitHolder = null;
                }
                // The assignment inside the condition runs only when retrofitHolder is non-null,
                // because || short-circuits.
                if (retrofitHolder == null || (service = retrofitHolder.getService(TrainPushApi.class)) == null) {
                    return null;
                }
                return (TrainPushApi) service;
            default:
                return DateTimeFormatter.ofPattern("HH:mm:ss", Locale.CHINA);
        }
    }
}
