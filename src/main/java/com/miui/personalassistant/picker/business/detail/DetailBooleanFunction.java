package com.miui.personalassistant.picker.business.detail;

import functions.Callback;

/**
 * Callback that hands its fragment and the Boolean argument to
 * PickerDetailFragment.initViewPagerOnBoolean and returns that result; any other argument type
 * fails the cast.
 */
public final class DetailBooleanFunction implements Callback {
    public final PickerDetailFragment fragment;

    public DetailBooleanFunction(PickerDetailFragment pickerDetailFragment) {
        this.fragment = pickerDetailFragment;
    }

    @Override
    public final Object invoke(Object value) {
        return PickerDetailFragment.initViewPagerOnBoolean(this.fragment, (Boolean) value);
    }
}
