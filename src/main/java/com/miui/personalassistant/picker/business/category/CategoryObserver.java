package com.miui.personalassistant.picker.business.category;

import androidx.lifecycle.Observer;

import functions.ValueFunction;

/**
 * Forwards each LiveData value by type. Types 0 and 1 go through static fragment handlers, and any
 * other type calls the target directly. The target is the callback for every type.
 */
public final class CategoryObserver implements Observer {

    public CategoryObserver(int type, ValueFunction target) {
        this.type = type;
        this.target = target;
    }

    public final ValueFunction target;
    public final int type;

    @Override
    public final void onChanged(Object value) {
        switch (type) {
            case 0:
                // The category filter's and the stack editor's switching handlers hand the value
                // to their callback.
                target.invoke(value);
                return;
            case 1:
                target.invoke(value);
                return;
            default:
                target.invoke(value);
                return;
        }
    }
}
