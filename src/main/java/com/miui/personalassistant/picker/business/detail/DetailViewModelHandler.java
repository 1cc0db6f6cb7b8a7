package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.base.viewmodel.DataLoadingState;

import functions.ValueFunction;

public final class DetailViewModelHandler implements ValueFunction {

    public DetailViewModelHandler(PickerDetailFragment pickerDetailFragment) {
        this.fragment = pickerDetailFragment;
    }

    /**
     * Passes each DataLoadingState event along with the fragment. Values of any other class fail at the
     * cast.
     */
    @Override
    public final Object invoke(Object value) {
        return PickerDetailFragment.onViewModelLiveData(this.fragment, (DataLoadingState) value);
    }

    public final PickerDetailFragment fragment;
}
