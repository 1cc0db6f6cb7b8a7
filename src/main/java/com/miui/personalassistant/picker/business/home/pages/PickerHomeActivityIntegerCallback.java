/*
 * Callback that casts each value to Integer and passes it, with the stored activity, to
 * PickerHomeActivity.onIntValueChanged, returning that call's result.
 */
package com.miui.personalassistant.picker.business.home.pages;

import functions.Callback;

public final class PickerHomeActivityIntegerCallback implements Callback {
    public final PickerHomeActivity activity;

    public PickerHomeActivityIntegerCallback(PickerHomeActivity pickerHomeActivity) {
        this.activity = pickerHomeActivity;
    }

    @Override
    public final Object invoke(Object value) {
        return PickerHomeActivity.onIntValueChanged(this.activity, (Integer) value);
    }
}
