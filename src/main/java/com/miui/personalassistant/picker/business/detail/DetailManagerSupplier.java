/*
 * Supplier chosen by type. Type 0 returns PickerDetailFragment.getLocalResources(), and any other
 * type builds a new ManualDataManager on TravelCenter.authority each time invoke runs.
 */
package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualDataManager;

import functions.NoArgSupplier;

public final class DetailManagerSupplier implements NoArgSupplier {

    public DetailManagerSupplier(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return PickerDetailFragment.getLocalResources();
            default:
                return new ManualDataManager(TravelCenter.authority);
        }
    }

    public final int type;
}
