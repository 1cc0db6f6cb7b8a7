package com.miui.personalassistant.picker.business.category;

import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData;
import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity;

import events.SlideEvent;
import functions.Callback;

/**
 * Callback that dispatches by id. Id 0 hands the fragment target and a PickerFilterPageObserveData
 * to its filter handler. Any other id hands the activity target and a SlideEvent to its slide
 * handler, and either handler's result is returned.
 */
public final class CategoryFilterInvoker implements Callback {
    public final int id;
    public final Object target;

    public CategoryFilterInvoker(Object obj, int id) {
        this.id = id;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        // The caller must pair the id with the matching target and argument types, or the casts
        // throw ClassCastException.
        switch (this.id) {
            case 0:
                return PickerCategoryFilterFragment.handleFilterOptions((PickerCategoryFilterFragment) this.target, (PickerFilterPageObserveData) obj);
            default:
                return WidgetPreviewCompatActivity.onSlideEvent((WidgetPreviewCompatActivity) this.target, (SlideEvent) obj);
        }
    }
}
