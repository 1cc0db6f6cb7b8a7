/*
 * Adapts PickerListFragment's loading-state handling to Callback: invoke casts its argument to
 * DataLoadingState and returns whatever the static handleLoadingState gives back for the stored
 * fragment.
 */
package com.miui.personalassistant.picker.business.list;

import com.miui.personalassistant.base.viewmodel.DataLoadingState;

import functions.Callback;

public final class PickerListInvokeFunction implements Callback {

    public final PickerListFragment fragment;

    public PickerListInvokeFunction(PickerListFragment pickerListFragment) {
        this.fragment = pickerListFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return PickerListFragment.handleLoadingState(this.fragment, (DataLoadingState) obj);
    }
}
