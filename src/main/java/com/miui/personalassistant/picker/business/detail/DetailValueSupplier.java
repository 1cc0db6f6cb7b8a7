package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

/**
 * No-argument supplier chosen by id: 0 gets the widget-add action from a PickerDetailFragment, 1
 * returns a TopActivityMonitor's state holder, and any other id returns the departure-date label
 * from a BaseAllaDorFragment.
 */
public final class DetailValueSupplier implements functions.ActionCallback {
    public final int id;
    public final Object target;

    public DetailValueSupplier(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.getProcessWidgetAddAction((PickerDetailFragment) this.target);
            case 1:
                // Returns the monitor's holder itself on each call rather than a new object.
                return ((TopActivityMonitor) this.target).getStateHolder();
            default:
                return ((BaseAllaDorFragment) this.target).getString(R.string.pa_travel_manual_record_label_dept_date);
        }
    }
}
