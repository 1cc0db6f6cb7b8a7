/*
 * Deferred call that yields either a detail-page refresh cover result or a travel record label.
 * The label is read from resources only when invoke runs, not at construction.
 */
package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.NoArgSupplier;

public final class DetailStringSupplier implements NoArgSupplier {

    /**
     * Unlike DetailRunnable, the constructor takes the target before the type. The target's class
     * must match the type, and only the cast in invoke checks it.
     */
    public DetailStringSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final Object target;
    public final int type;

    @Override
    public final Object invoke() {
        // Type 0 needs a NoArgSupplier target. Any other type needs a BaseAllaDorFragment and
        // returns its pa_travel_manual_record_label_dept_time string.
        switch (type) {
            case 0:
                return PickerDetailFragment.showRefreshContentCoverCallback((NoArgSupplier) target);
            default:
                return ((BaseAllaDorFragment) target).getString(com.miui.personalassistant.R.string.pa_travel_manual_record_label_dept_time);
        }
    }
}
