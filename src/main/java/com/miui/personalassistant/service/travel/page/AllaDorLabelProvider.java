/*
 * Supplier whose result depends on type: 0 returns the departure-airport label string, and any
 * other value returns the pending callback of the target.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.R;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import functions.NoArgSupplier;

public final class AllaDorLabelProvider implements NoArgSupplier {

    public final int type;
    public final Object target;

    public AllaDorLabelProvider(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        // The target is cast according to type, so type 0 must be paired with a
        // TravelFlightManualFragment and any other type with a TopActivityMonitor, or the cast
        // fails.
        switch (type) {
            case 0:
                return ((TravelFlightManualFragment) target).getString(R.string.pa_travel_manual_record_label_dept_airport);
            default:
                return ((TopActivityMonitor) target).getPendingCallback();
        }
    }
}
