package com.miui.personalassistant.picker.business.category;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment;

import functions.ValueFunction;

/**
 * Forwards each LiveData value by type. Types 0 and 1 go through static fragment handlers, and any
 * other type calls the target directly. The target must be a SwitchingCallback for every type, or
 * the cast throws.
 */
public final class CategoryObserver implements Observer {

    public CategoryObserver(int i, ValueFunction valueFunction) {
        this.type = i;
        this.target = valueFunction;
    }

    public final ValueFunction target;
    public final int type;

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                PickerCategoryFilterFragment.invokeCallback((SwitchingCallback) target, obj);
                return;
            case 1:
                PickerStackEditFragment.handleSwitchingChanged((SwitchingCallback) target, obj);
                return;
            default:
                ((SwitchingCallback) target).invoke(obj);
                return;
        }
    }
}
