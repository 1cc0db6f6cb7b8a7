/*
 * Returns the manual record corner radius in pixels from the view's resources, boxed as a Float
 * and read fresh on each invoke.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.R;

public final class RecordRadiusProvider implements kotlin.jvm.functions.Function0 {
    public final TripRecordView view;

    public RecordRadiusProvider(TripRecordView tripRecordView) {
        this.view = tripRecordView;
    }

    @Override
    public final Object invoke() {
        return Float.valueOf(this.view.getResources().getDimension(R.dimen.pa_travel_manual_record_radius));
    }
}
