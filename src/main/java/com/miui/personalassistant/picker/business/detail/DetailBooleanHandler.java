/*
 * Adapts a Boolean value to PickerDetailFragment.initViewPagerOnBoolean, along with the fragment
 * captured at construction. A value of any other class fails at the cast.
 */
package com.miui.personalassistant.picker.business.detail;

import functions.ValueFunction;

public final class DetailBooleanHandler implements ValueFunction {

    public DetailBooleanHandler(PickerDetailFragment pickerDetailFragment) {
        this.fragment = pickerDetailFragment;
    }

    @Override
    public final Object invoke(Object value) {
        return PickerDetailFragment.initViewPagerOnBoolean(this.fragment, (Boolean) value);
    }

    public final PickerDetailFragment fragment;
}
