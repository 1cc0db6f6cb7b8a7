/*
 * ValueFunction that turns an Integer into the return value of one of two handlers, chosen by
 * classId. With 0, the target is a RecommendFragment passed to onSelectedAmountChanged. Otherwise,
 * the target is a WidgetPreviewCompatActivity passed to onSlideProgressChanged.
 */
package com.miui.personalassistant.picker.business.recommend;

import com.miui.personalassistant.service.base.WidgetPreviewCompatActivity;

import functions.ValueFunction;

public final class RecommendFunction implements ValueFunction {
    public final int classId;
    public final Object target;

    @Override // functions.ValueFunction
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // The handler's return value becomes the result of invoke unchanged.
                return RecommendFragment.onSelectedAmountChanged((RecommendFragment) this.target, (Integer) obj);
            default:
                return WidgetPreviewCompatActivity.onSlideProgressChanged((WidgetPreviewCompatActivity) this.target, (Integer) obj);
        }
    }

    public RecommendFunction(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }
}
