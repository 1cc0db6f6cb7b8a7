package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import provider.ValueProvider;
import provider.ValueWrapper;

/**
 * No-argument action whose result depends on id: 0 asks a PickerDetailFragment for its
 * content-limit check callback, 1 wraps a ValueProvider's value, and any other id returns the
 * arrival-time label from a BaseAllaDorFragment.
 */
public final class DetailArrivalSupplier implements functions.ActionCallback {
    public final int id;
    public final Object target;

    public DetailArrivalSupplier(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.getContLimitCheckCallBack((PickerDetailFragment) this.target);
            case 1:
                // The value is read at invoke time, so each call returns a new wrapper holding the
                // provider's current value.
                return new ValueWrapper(((ValueProvider) this.target).value);
            default:
                return ((BaseAllaDorFragment) this.target).getString(R.string.pa_travel_manual_record_label_arrival_time);
        }
    }
}
