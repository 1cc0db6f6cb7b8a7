/*
 * Reads the select-trip-way z dimension in pixels from the host activity's resources and boxes it
 * as a Float; the activity is read at each invoke.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.R;

public final class SelectTripWayDimenProvider implements kotlin.jvm.functions.Function0 {
    public final BottomSheetHost host;

    public SelectTripWayDimenProvider(BottomSheetHost bottomSheetHost) {
        this.host = bottomSheetHost;
    }

    @Override
    public final Object invoke() {
        return Float.valueOf(this.host.activity.getResources().getDimension(R.dimen.pa_travel_list_select_trip_way_z));
    }
}
