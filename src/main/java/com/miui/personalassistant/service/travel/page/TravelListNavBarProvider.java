/*
 * Each invoke builds a new PickerNavBarBackgroundView with the travel list activity as its
 * context. Nothing is cached, so repeated calls return distinct views.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.picker.views.PickerNavBarBackgroundView;

import functions.NoArgSupplier;

/**
 * 日程列表页的导航栏
 */
public final class TravelListNavBarProvider implements NoArgSupplier {

    public final TravelListActivity activity;

    public TravelListNavBarProvider(TravelListActivity activity) {
        this.activity = activity;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        return new PickerNavBarBackgroundView(activity);
    }
}
