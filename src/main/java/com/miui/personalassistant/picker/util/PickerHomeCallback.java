/*
 * ActionCallback that calls TransToThemeHelper.startThemeAppLogIn with the stored activity when
 * invoked, and returns null as its result.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import functions.ActionCallback;

public final class PickerHomeCallback implements ActionCallback {
    public final PickerHomeActivity activity;

    public PickerHomeCallback(PickerHomeActivity pickerHomeActivity) {
        this.activity = pickerHomeActivity;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        TransToThemeHelper.startThemeAppLogIn(this.activity);
        return null;
    }
}
