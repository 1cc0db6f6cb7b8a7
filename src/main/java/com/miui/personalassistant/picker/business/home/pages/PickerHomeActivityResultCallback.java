/*
 * Callback that casts each value to SlideEvent and passes it, with the stored activity, to
 * PickerHomeActivity.onSlideEvent, returning that call's result.
 */
package com.miui.personalassistant.picker.business.home.pages;

import event.SlideEvent;

import functions.Callback;

public final class PickerHomeActivityResultCallback implements Callback {
    public final PickerHomeActivity activity;

    public PickerHomeActivityResultCallback(PickerHomeActivity pickerHomeActivity) {
        this.activity = pickerHomeActivity;
    }

    @Override
    public final Object invoke(Object event) {
        return PickerHomeActivity.onSlideEvent(this.activity, (SlideEvent) event);
    }
}
