/*
 * Bridges LiveData updates to a ValueFunction callback. Kind 0 passes the new value through
 * EditColorGroupView.dispatchLiveDataChange, and any other kind invokes the callback directly.
 * Both branches cast the callback to BackScreenStateCallback, so a callback of another type fails
 * on the first change.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import functions.ValueFunction;

public final class EditColorGroupObserver implements Observer {
    public final int kind;
    public final ValueFunction callback;

    public EditColorGroupObserver(int kind, ValueFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                EditColorGroupView.dispatchLiveDataChange((BackScreenStateCallback) this.callback, value);
                return;
            default:
                ((BackScreenStateCallback) this.callback).invoke(value);
                return;
        }
    }
}
