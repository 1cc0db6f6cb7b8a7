/*
 * Returns a value taken from the target object, picked by kind: the view model of an
 * ExpressActivity, or one of two travel strings read from a fragment. The target must have the
 * type its kind expects, otherwise the cast in invoke throws ClassCastException.
 */
package com.miui.personalassistant.service.express.activity;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.personalassistant.service.travel.page.TravelTrainManualFragment;

import functions.ActionCallback;

public final class ExpressActivitySupplier implements ActionCallback {
    public final int kind;
    public final Object target;

    public ExpressActivitySupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Any kind above 1 takes the default branch and needs a BaseAllaDorFragment target.
        switch (this.kind) {
            case 0:
                return ((ExpressActivity) this.target).getViewModel();
            case 1:
                return ((TravelTrainManualFragment) this.target).getString(R.string.pa_travel_manual_record_label_arrival_station);
            default:
                return ((BaseAllaDorFragment) this.target).getString(R.string.pa_travel_manual_toast_check_time);
        }
    }
}
