/*
 * Observer that forwards each LiveData value, with its stored function, to a static dispatcher
 * chosen by classId. With 0, it goes to RecommendFragment.dispatchSelectedAmount. Any other id
 * goes to WidgetPreviewCompatActivity.invokePickerObserver.
 */
package com.miui.personalassistant.picker.business.recommend;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity;

import functions.ValueFunction;

public final class RecommendObserver implements Observer {
    public final int classId;
    public final ValueFunction target;

    public RecommendObserver(int i, ValueFunction valueFunction) {
        this.classId = i;
        this.target = valueFunction;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.classId) {
            case 0:
                // The constructor accepts any ValueFunction, but this cast requires a
                // DispatchFunction.
                RecommendFragment.dispatchSelectedAmount((DispatchFunction) this.target, obj);
                return;
            default:
                WidgetPreviewCompatActivity.invokePickerObserver((DispatchFunction) this.target, obj);
                return;
        }
    }
}
