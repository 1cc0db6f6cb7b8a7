package com.miui.personalassistant.picker.business.detail;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

/**
 * For id 0 the fragment must be a PickerDetailFragment. For any other id it must be a
 * BaseAllaDorFragment, which yields the departure time label.
 */
public final class DetailLabelSupplier implements functions.ActionCallback {
    public final int id;
    public final Fragment fragment;

    public DetailLabelSupplier(Fragment fragment, int id) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return PickerDetailFragment.getMMaMlDownloadReceiver2((PickerDetailFragment) this.fragment);
            default:
                return ((BaseAllaDorFragment) this.fragment).getString(R.string.pa_travel_manual_record_label_dept_time);
        }
    }
}
