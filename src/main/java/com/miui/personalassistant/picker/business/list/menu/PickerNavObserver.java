/*
 * Observes LiveData by action code. Code 0 passes the Integer value to
 * PickerNavFragment.handleFragmentAction. Any other code hands the raw value to a
 * CategoryListHandler.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.lifecycle.Observer;

import backscreen.store.handlers.CategoryListHandler;

public final class PickerNavObserver implements Observer {

    public final int action;

    public final Object target;

    public PickerNavObserver(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                // The value must be an Integer or null; any other type throws ClassCastException.
                PickerNavFragment.handleFragmentAction((PickerNavFragment) this.target, (Integer) obj);
                return;
            default:
                ((CategoryListHandler) this.target).invoke(obj);
                return;
        }
    }
}
