package com.miui.personalassistant.picker.business.detail;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;

import events.SlideEvent;
import functions.Callback;

/**
 * Callback chosen by id. Id 0 maps an Integer index to a view click action of the target
 * PickerDetailFragment. Any other id passes a SlideEvent to the target PickerHomeActivity's slide
 * handler.
 */
public final class DetailIndexFunction implements Callback {
    public final int id;
    public final Object target;

    public DetailIndexFunction(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                // Unboxing a null argument throws NullPointerException, so callers must pass a
                // non-null Integer.
                int index = ((Integer) obj).intValue();
                return PickerDetailFragment.getViewClickAction((PickerDetailFragment) this.target, index);
            default:
                return PickerHomeActivity.handleSlideEvent((PickerHomeActivity) this.target, (SlideEvent) obj);
        }
    }
}
