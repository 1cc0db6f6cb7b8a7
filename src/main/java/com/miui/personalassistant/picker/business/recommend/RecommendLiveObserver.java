/*
 * Observer that forwards each LiveData value, along with its stored function, to a static handler
 * chosen by classId. With 0, it goes to RecommendFragment.dispatchUninstallSelectedAmount. With
 * any other id, it goes to WidgetPreviewCompatActivity.invokeSlideDistanceObserver.
 */
package com.miui.personalassistant.picker.business.recommend;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity;

import functions.ValueFunction;

public final class RecommendLiveObserver implements Observer {
    public final int classId;
    public final ValueFunction target;

    public RecommendLiveObserver(int i, ValueFunction valueFunction) {
        this.classId = i;
        this.target = valueFunction;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.classId) {
            case 0:
                // The target is cast to RecommendFunction, so the ValueFunction supplied at
                // construction must be that type or the cast throws.
                RecommendFragment.dispatchUninstallSelectedAmount((RecommendFunction) this.target, obj);
                return;
            default:
                WidgetPreviewCompatActivity.invokeSlideDistanceObserver((RecommendFunction) this.target, obj);
                return;
        }
    }
}
