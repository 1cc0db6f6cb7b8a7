/*
 * Adapts an Integer value to PickerDetailFragment.observeViewModelLiveDataCallback, along with the
 * fragment captured at construction. A value of any other class fails at the cast.
 */
package com.miui.personalassistant.picker.business.detail;

import functions.ValueFunction;

public final class DetailIntegerHandler implements ValueFunction {

    public DetailIntegerHandler(PickerDetailFragment pickerDetailFragment) {
        this.fragment = pickerDetailFragment;
    }

    @Override
    public final Object invoke(Object value) {
        return PickerDetailFragment.observeViewModelLiveDataCallback(this.fragment, (Integer) value);
    }

    public final PickerDetailFragment fragment;
}
