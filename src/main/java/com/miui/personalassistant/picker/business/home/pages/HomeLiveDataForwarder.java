/*
 * LiveData observer that forwards each new value to a CallbackDispatcher. Type 0 routes the value
 * through PickerHomeFragment.dispatchChange, and any other type invokes the dispatcher directly.
 */
package com.miui.personalassistant.picker.business.home.pages;

import androidx.lifecycle.Observer;

import functions.Callback;

public final class HomeLiveDataForwarder implements Observer<Object> {
    public final int type;
    public final Callback callback;

    public HomeLiveDataForwarder(int type, Callback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                PickerHomeFragment.dispatchChange((CallbackDispatcher) this.callback, value);
                return;
            // The callback is declared as a plain Callback but is cast here, so it must be a
            // CallbackDispatcher or this throws.
            default:
                ((CallbackDispatcher) this.callback).invoke(value);
                return;
        }
    }
}
