package com.miui.personalassistant.picker.business.category;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity;

import functions.Callback;

/**
 * LiveData observer that passes each changed value, together with the stored callback, to one of
 * two static dispatch methods chosen by id.
 */
public final class CategoryLiveDataObserver implements Observer {
    public final int id;
    public final Callback callback;

    public CategoryLiveDataObserver(int id, Callback callback) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                // For both ids the callback must actually be a CategoryFilterInvoker, even though
                // the field is typed as the wider Callback, or the cast fails.
                PickerCategoryFilterFragment.dispatchObserveCallback((CategoryFilterInvoker) this.callback, obj);
                return;
            default:
                WidgetPreviewCompatActivity.invokeCategoryCallback((CategoryFilterInvoker) this.callback, obj);
                return;
        }
    }
}
