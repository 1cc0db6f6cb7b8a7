/*
 * LiveData observer that forwards each change to a ValueFunction. Kind 0 goes through
 * EditMultipleImageItemView.invokeCallback, and any other kind calls the callback's invoke
 * directly. Both paths cast the callback to DelegatingFunction, so the observer must be
 * constructed with one.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.flag.page.FlagFragment;

import functions.ValueFunction;

public final class EditItemObserver implements Observer {
    public final int kind;
    public final ValueFunction callback;

    public EditItemObserver(int kind, ValueFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                EditMultipleImageItemView.invokeCallback((DelegatingFunction) this.callback, value);
                return;
            default:
                int i = FlagFragment.DEFAULT_INDEX;
                ((DelegatingFunction) this.callback).invoke(value);
                return;
        }
    }
}
