/*
 * Supplies the arrival-airport label for the manual flight form by reading the string resource
 * through the fragment on each invoke. The fragment must therefore be attached when it is called.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.R;

import functions.NoArgSupplier;

public final class TravelFlightArrivalAirportLabelProvider implements NoArgSupplier {

    public final TravelFlightManualFragment fragment;

    public TravelFlightArrivalAirportLabelProvider(TravelFlightManualFragment fragment) {
        this.fragment = fragment;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        return fragment.getString(R.string.pa_travel_manual_record_label_arrival_airport);
    }
}
