/*
 * No-argument supplier bound to one PickerHomeActivity. Each invoke starts the theme app login for
 * that activity through TransToThemeHelper.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import functions.NoArgSupplier;

public final class HomeActivityCallback implements NoArgSupplier {
    /**
     * Set once in the constructor and final, so every invoke acts on the same activity.
     */
    public final PickerHomeActivity activity;

    public HomeActivityCallback(PickerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final java.lang.Object invoke() {
        TransToThemeHelper.startThemeAppLogIn(activity);
        // The supplier yields no value, so callers always get null.
        return null;
    }
}
