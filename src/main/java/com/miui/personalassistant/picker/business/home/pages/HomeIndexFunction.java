/*
 * Binds one PickerHomeActivity into a ValueFunction that casts each value to Integer, passes it to
 * applyDragBlurProgress and returns that result.
 */
package com.miui.personalassistant.picker.business.home.pages;

import functions.ValueFunction;

public final class HomeIndexFunction implements ValueFunction {
    public final PickerHomeActivity activity;

    public HomeIndexFunction(PickerHomeActivity pickerHomeActivity) {
        activity = pickerHomeActivity;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        return PickerHomeActivity.applyDragBlurProgress(activity, (Integer) value);
    }
}
