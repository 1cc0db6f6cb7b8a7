package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import functions.ValueFunction;

/**
 * LiveData observer for the colour group. Both kinds cast the callback to BackScreenStateCallback,
 * so any other ValueFunction fails on the first change.
 */
public final class EditColorGroupObserver implements Observer {
    public final int kind;
    public final ValueFunction callback;

    public EditColorGroupObserver(int i, ValueFunction valueFunction) {
        this.kind = i;
        this.callback = valueFunction;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                EditColorGroupView.dispatchLiveDataChange((BackScreenStateCallback) this.callback, obj);
                return;
            default:
                ((BackScreenStateCallback) this.callback).invoke(obj);
                return;
        }
    }
}
