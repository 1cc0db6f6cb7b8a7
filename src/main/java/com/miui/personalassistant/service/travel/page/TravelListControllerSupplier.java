/*
 * Builds a new action-mode delegate for the travel list activity on each call. It wires in an
 * ActivityRef for the same activity before returning it, so the caller gets a delegate that is
 * ready to use.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate;

import functions.ActionCallback;

public final class TravelListControllerSupplier implements ActionCallback {

    public final TravelListActivity activity;

    public TravelListControllerSupplier(TravelListActivity travelListActivity) {
        this.activity = travelListActivity;
    }

    @Override
    public final Object invoke() {
        int i = TravelListActivity.REQUEST_CODE_EDIT;
        TravelActionModeDelegate actionModeState = new TravelActionModeDelegate(this.activity);
        actionModeState.setActivityHelper(new TravelListActivity.ActivityRef(this.activity));
        return actionModeState;
    }
}
