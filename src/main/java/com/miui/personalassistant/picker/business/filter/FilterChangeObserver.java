/*
 * Adapts a lifecycle Observer to one of two listeners, chosen by kind. Kind 0 hands each changed
 * value to PickerFilterFragment.invokeFilterOptionsObserver, and any other kind invokes the
 * listener as a MedicineResponseHandler.
 */
package com.miui.personalassistant.picker.business.filter;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.medicine.page.MedicineResponseHandler;

import functions.ValueFunction;

public final class FilterChangeObserver implements Observer {
    public final int kind;
    public final ValueFunction listener;

    /**
     * Kind 0 needs a FilterDispatchFunction listener and every other kind needs a
     * MedicineResponseHandler, or onChanged fails on the cast.
     */
    public FilterChangeObserver(int kind, ValueFunction valueFunction) {
        this.kind = kind;
        listener = valueFunction;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                PickerFilterFragment.invokeFilterOptionsObserver((FilterDispatchFunction) listener, value);
                return;
            default:
                ((MedicineResponseHandler) listener).invoke(value);
                return;
        }
    }
}
