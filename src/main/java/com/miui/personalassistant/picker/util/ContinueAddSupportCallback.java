/*
 * Receives the asynchronous answer to whether the container supports adding picker items
 * continuously, turns it into a Boolean and stores it in the helper's pendingState, then logs the
 * value.
 */
package com.miui.personalassistant.picker.util;

import android.os.Bundle;
import android.util.Log;

import app.message.Message2;

import com.miui.personalassistant.utils.AppLog2;

/**
 * container是否支持连续添加的回调
 */
public final class ContinueAddSupportCallback implements Message2.Callback {

    public final PickerContinueAddHelper helper;

    public ContinueAddSupportCallback(PickerContinueAddHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onResult(Object result) {
        Boolean isSupport = null;
        // A null result counts as unsupported, so pendingState is always set to true or false and
        // never left null.
        if (result == null) {
            isSupport = false;
        } else {
            // A non-null result must be a Bundle, or this cast throws ClassCastException; a Bundle
            // without the key also reads as false.
            Bundle bundle = (Bundle) result;
            int defaultFlag = PickerContinueAddHelper.DEFAULT_FLAG;
            isSupport = bundle.getBoolean("picker_continue_add_support", false);
        }
        this.helper.pendingState = isSupport;
        String msg = "isHomeSupportPickerContinueAdd = " + isSupport;
        boolean debug = AppLog2.DEBUG;
        Log.i("PickerContinueAddHelper", msg);
    }

}
