package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.picker.views.PickerNavBarBackgroundView;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import functions.ActionCallback;

/**
 * kind 0 creates a new nav bar background for a TravelListActivity; other kinds return the
 * monitor's state holder, read fresh at each call.
 */
public final class NavBarOrMonitorSupplier implements ActionCallback {

    public final int kind;

    public final Object target;

    public NavBarOrMonitorSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i = TravelListActivity.REQUEST_CODE_EDIT;
                return new PickerNavBarBackgroundView((TravelListActivity) this.target);
            default:
                return ((TopActivityMonitor) this.target).getStateHolder();
        }
    }
}
