/*
 * Looks up the train trip-way label from the activity's string resources at call time, so the text
 * follows the activity's current configuration.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.page.TravelListActivity;

import kotlin.jvm.functions.Function0;

public final class TrainWayTextProvider implements Function0 {

    private final TravelListActivity activity;

    public TrainWayTextProvider(TravelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        return activity.getString(R.string.pa_travel_select_trip_way_train);
    }
}
