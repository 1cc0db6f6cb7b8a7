/*
 * Bridges two callback interfaces to one stored target: as an accessibility action it toggles the
 * date picker dialog's sliding button and reports a click, and as a message callback it stores a
 * Boolean result on the push helper.
 */
package com.miui.personalassistant.picker.util;

import android.view.View;

import accessibility.ViewActionCallback;
import app.message.Message2;
import miuix.appcompat.app.DatePickerDialog;
import miuix.slidingwidget.widget.SlidingButton;

// The target is a DatePickerDialog for perform() and a PickerPushUtil for onResult().
public final class DialogResultCallback implements Message2.Callback, ViewActionCallback {
    public final Object target;

    public DialogResultCallback(Object obj) {
        this.target = obj;
    }

    @Override // accessibility.ViewActionCallback
    public boolean perform(View view, ViewActionCallback.ViewActionArgs args) {
        SlidingButton slidingButton = ((DatePickerDialog) this.target).e;
        if (slidingButton != null) {
            slidingButton.performClick();
        }
        // Event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED, announcing the simulated click
        // even when no sliding button exists.
        view.sendAccessibilityEvent(1);
        return true;
    }

    @Override // app.message.Message2.Callback
    public void onResult(Object obj) {
        Boolean value = (Boolean) obj;
        // A null result counts as not handled.
        boolean handled = false;
        if (value != null) {
            handled = value.booleanValue();
        }
        ((PickerPushUtil) this.target).pushHandled = handled;
    }
}
