/*
 * Each call does fresh work. The label lookup needs the fragment to be attached, because
 * Fragment.getString throws otherwise. Every provider made here is backed by the activity's own
 * ViewModelStore.
 */
package com.miui.personalassistant.service.travel.page;

import androidx.lifecycle.ViewModelProvider;

import com.miui.personalassistant.service.travel.base.BaseTravelActivity;

import functions.ActionCallback;

/**
 * kind 0 returns the arrival airport label of a TravelFlightManualFragment; other kinds build an
 * ViewModelProvider for the BaseTravelActivity target.
 */
public final class ArrivalAirportOrFactorySupplier implements ActionCallback {

    public final int kind;

    public final Object target;

    public ArrivalAirportOrFactorySupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((TravelFlightManualFragment) this.target).getString(com.miui.personalassistant.R.string.pa_travel_manual_record_label_arrival_airport);
            default:
                int i = BaseTravelActivity.DEFAULT_VALUE;
                // A new provider is made on each call, but they all share the activity's store, so
                // ViewModels obtained through any of them are the same instances.
                return new ViewModelProvider((BaseTravelActivity) this.target);
        }
    }
}
