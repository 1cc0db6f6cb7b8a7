/*
 * Returns the departure-airport label from the fragment's resources each time it is invoked. The
 * fragment must be attached, because Fragment.getString throws otherwise.
 */
package com.miui.personalassistant.service.travel.page;

import functions.ActionCallback;

public final class DeptAirportSupplier implements ActionCallback {

    public final TravelFlightManualFragment fragment;

    public DeptAirportSupplier(TravelFlightManualFragment travelFlightManualFragment) {
        this.fragment = travelFlightManualFragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment.getString(com.miui.personalassistant.R.string.pa_travel_manual_record_label_dept_airport);
    }
}
