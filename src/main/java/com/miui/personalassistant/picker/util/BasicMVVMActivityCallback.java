/*
 * ActionCallback that calls TransToThemeHelper.startThemeAppCta with the stored activity when
 * invoked, and returns null as its result.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.base.BasicMVVMActivity;

import functions.ActionCallback;

public final class BasicMVVMActivityCallback implements ActionCallback {
    public final BasicMVVMActivity activity;

    public BasicMVVMActivityCallback(BasicMVVMActivity basicMVVMActivity) {
        this.activity = basicMVVMActivity;
    }

    @Override // callback.ActionCallback
    public final Object invoke() {
        TransToThemeHelper.startThemeAppCta(this.activity);
        return null;
    }
}
