/*
 * Reads a dimension from the controller's activity resources at call time. getDimension returns a
 * float in pixels, already scaled for the screen density.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.R;

import kotlin.jvm.functions.Function0;

public final class SelectTripWayWidthProvider implements Function0 {

    private final BottomSheetController holder;

    public SelectTripWayWidthProvider(BottomSheetController holder) {
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        return holder.activity.getResources().getDimension(R.dimen.pa_travel_list_select_trip_way_z);
    }
}
