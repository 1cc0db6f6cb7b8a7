/*
 * Looks up the accessibility label for a flight schedule through the view's resources, resolving
 * it at each invoke rather than at construction.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

import com.miui.personalassistant.R;

public final class FlightScheduleLabelProvider implements kotlin.jvm.functions.Function0 {
    public final View view;

    public FlightScheduleLabelProvider(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return this.view.getResources().getString(R.string.pa_travel_manual_accessibility_flight_schedule);
    }
}
