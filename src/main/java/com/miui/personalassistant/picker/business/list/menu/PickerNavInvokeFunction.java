/*
 * Adapts PickerNavFragment's loading-status dispatch to Callback: invoke casts its argument to
 * DataLoadingState and returns whatever dispatchLoadStatus gives back for the stored fragment.
 */
package com.miui.personalassistant.picker.business.list.menu;

import com.miui.personalassistant.base.viewmodel.DataLoadingState;

import functions.Callback;

public final class PickerNavInvokeFunction implements Callback {

    public final PickerNavFragment fragment;

    public PickerNavInvokeFunction(PickerNavFragment pickerNavFragment) {
        this.fragment = pickerNavFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return PickerNavFragment.dispatchLoadStatus(this.fragment, (DataLoadingState) obj);
    }
}
