package com.miui.personalassistant.picker.business.detail;

import app.picker.card2.SmallWidgetCardWidgetDelegate;

import com.miui.personalassistant.base.viewmodel.DataLoadingState;

import functions.Callback;

import kotlin.Unit;

/**
 * Callback chosen by id. Id 0 hands a DataLoadingState to the fragment's live data handler. Any
 * other id treats the call as a click on the small card delegate's include layout and returns
 * Unit.
 */
public final class DetailModelFunction implements Callback {
    public final int id;
    public final Object target;

    public DetailModelFunction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.id) {
            case 0:
                // The target must be a PickerDetailFragment and the value a DataLoadingState, or
                // the casts fail.
                return PickerDetailFragment.onViewModelLiveData((PickerDetailFragment) this.target, (DataLoadingState) value);
            default:
                ((Integer) value).intValue();
                ((SmallWidgetCardWidgetDelegate) this.target).onClick(((SmallWidgetCardWidgetDelegate) this.target).getIncludeLayout());
                return Unit.INSTANCE;
        }
    }
}
