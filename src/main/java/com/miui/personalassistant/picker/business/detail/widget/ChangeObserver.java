/*
 * Forwards each LiveData change to a callback chosen at construction, with kind deciding how. Kind
 * 0 routes through the edit container's var-config dispatcher, kind 1 invokes the handler
 * directly, and other kinds call a travel refresh listener.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.class_schedule.ClassScheduleFragment;
import com.miui.personalassistant.travelservice.TravelRefreshListener;

import functions.ValueFunction;

public final class ChangeObserver implements Observer {
    public final int kind;
    public final ValueFunction callback;

    public ChangeObserver(int kind, ValueFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        ValueFunction callback = this.callback;
        // The callback is cast per kind, so a callback of the wrong class for its kind throws
        // ClassCastException here.
        switch (this.kind) {
            case 0:
                PickerDetailEditMamlContainer.dispatchVarConfigObserve((LoginResultHandler) callback, value);
                return;
            case 1:
                int defaultInt = ClassScheduleFragment.DEFAULT_INT;
                ((LoginResultHandler) callback).invoke(value);
                return;
            default:
                ((TravelRefreshListener) callback).invoke(value);
                return;
        }
    }
}
