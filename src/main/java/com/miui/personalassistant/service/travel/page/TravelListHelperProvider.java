/*
 * Creates a new TravelActionModeDelegate for the travel list activity on each invoke and links it
 * to the activity through an ActivityRef before returning it.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate;

import functions.NoArgSupplier;

public final class TravelListHelperProvider implements NoArgSupplier {

    public final TravelListActivity activity;

    public TravelListHelperProvider(TravelListActivity activity) {
        this.activity = activity;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        TravelActionModeDelegate actionModeHelper = new TravelActionModeDelegate(activity);
        // The activity helper is set before the delegate is returned, so callers never receive a
        // delegate without it.
        actionModeHelper.setActivityHelper(new TravelListActivity.ActivityRef(activity));
        return actionModeHelper;
    }
}
