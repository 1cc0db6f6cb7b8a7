/*
 * Reads the flight option label from the activity's resources on each invoke, so the text follows
 * the activity's current configuration and locale.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.page.TravelListActivity;

public final class FlightLabelProvider implements kotlin.jvm.functions.Function0 {
    public final TravelListActivity activity;

    public FlightLabelProvider(TravelListActivity travelListActivity) {
        this.activity = travelListActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getString(R.string.pa_travel_select_trip_way_flight);
    }
}
