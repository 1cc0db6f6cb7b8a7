/*
 * Routes a Consumer callback by action code. Code 0 passes the Boolean to
 * PickerAppListFragment.reloadDataOnInit. Any other code hands the Bundle to the rect result
 * listener of the target EventMessage.
 */
package com.miui.personalassistant.picker.business.list.fragment;

import android.os.Bundle;

import androidx.core.util.Consumer;

import event.EventMessage;

public final class PickerAppListConsumer implements Consumer {

    public final int action;

    public final Object target;

    public PickerAppListConsumer(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.action) {
            case 0:
                // A null value passes the Boolean cast unchanged and reaches reloadDataOnInit as
                // null.
                PickerAppListFragment.reloadDataOnInit((PickerAppListFragment) this.target, (Boolean) obj);
                return;
            default:
                Bundle bundle = (Bundle) obj;
                EventMessage eventMessage = (EventMessage) this.target;
                // If either the message or its listener is null, the bundle is dropped and no
                // callback fires.
                if (eventMessage != null) {
                    EventMessage.RectResultListener rectResultListener = eventMessage.rectResultListener;
                    if (rectResultListener != null) {
                        rectResultListener.onResult(bundle);
                    }
                }
                return;
        }
    }
}
