/*
 * Binds one PickerHomeActivity into a ValueFunction that casts each value to SlideDistanceEvent,
 * passes it to PickerHomeActivity.onPageStartAnim and returns that call's result.
 */
package com.miui.personalassistant.picker.business.home.pages;

import app.dispatch.SlideDistanceEvent;

import functions.ValueFunction;

public final class HomeResultFunction implements ValueFunction {
    public final PickerHomeActivity activity;

    public HomeResultFunction(PickerHomeActivity pickerHomeActivity) {
        activity = pickerHomeActivity;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object value) {
        return PickerHomeActivity.onPageStartAnim(activity, (SlideDistanceEvent) value);
    }
}
