/*
 * Adapts a one-argument callback for the filter page: each invocation casts its argument to
 * PickerFilterPageObserveData and passes it, with the stored fragment, to
 * PickerFilterFragment.onFilterPageDataChanged, returning that call's result.
 */
package com.miui.personalassistant.picker.business.filter;

import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData;

import functions.Callback;

public final class PickerFilterPageObserver implements Callback {
    public final PickerFilterFragment fragment;

    public PickerFilterPageObserver(PickerFilterFragment pickerFilterFragment) {
        this.fragment = pickerFilterFragment;
    }

    @Override
    public final Object invoke(Object data) {
        return PickerFilterFragment.onFilterPageDataChanged(this.fragment, (PickerFilterPageObserveData) data);
    }
}
