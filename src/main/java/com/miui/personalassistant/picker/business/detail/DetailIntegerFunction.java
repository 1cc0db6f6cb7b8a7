package com.miui.personalassistant.picker.business.detail;

import app.picker.card2.BigWidgetCardWidgetDelegate;

import functions.Callback;

import kotlin.Unit;

/**
 * Callback chosen by id. Id 0 forwards an Integer to the fragment's live data handler. Any other
 * id treats the call as a click on the big card delegate's preview image layout and returns Unit.
 */
public final class DetailIntegerFunction implements Callback {
    public final int id;
    public final Object target;

    public DetailIntegerFunction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.id) {
            case 0:
                // The target must be a PickerDetailFragment and the value an Integer for this
                // branch.
                return PickerDetailFragment.observeViewModelLiveDataCallback((PickerDetailFragment) this.target, (Integer) value);
            default:
                ((Integer) value).intValue();
                ((BigWidgetCardWidgetDelegate) this.target).onClick(((BigWidgetCardWidgetDelegate) this.target).getMPreviewImageLayout());
                return Unit.INSTANCE;
        }
    }
}
