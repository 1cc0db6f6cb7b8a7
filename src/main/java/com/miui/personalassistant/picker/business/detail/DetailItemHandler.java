/*
 * Single-argument callback that dispatches on type. Type 0 hands a PickerItemContainer to the
 * detail fragment's view pager setup, and any other type forwards a SlideDistanceEvent to
 * PickerHomeActivity.onAnimStateChanged.
 */
package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import app.dispatch.SlideDistanceEvent;

import functions.ValueFunction;

public final class DetailItemHandler implements ValueFunction {

    public DetailItemHandler(Object obj, int i) {
        this.type = i;
        this.arg = obj;
    }

    public final Object arg;
    public final int type;

    @Override
    public final Object invoke(Object obj) {
        // The fields are read once into locals. arg must be a PickerDetailFragment for type 0 and
        // a PickerHomeActivity for any other type.
        int type = this.type;
        Object arg = this.arg;
        switch (type) {
            case 0:
                return PickerDetailFragment.initViewPagerItemContainer((PickerDetailFragment) arg, (PickerItemContainer) obj);
            default:
                return PickerHomeActivity.onAnimStateChanged((PickerHomeActivity) arg, (SlideDistanceEvent) obj);
        }
    }
}
