/*
 * Click listener that routes a view click to one of two handlers, chosen by classId. With 0, the
 * target is a PickerSearchCenterAdapter and the click goes to onHistoryClearClicked. Otherwise,
 * the target is a UmeItemViewBinder and the click goes to its static c method.
 */
package com.miui.personalassistant.picker.business.search.adapter;

import android.view.View;

import com.norsabex.flightsdk.external.travelitem.UmeItemViewBinder;

public final class SearchItemClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public SearchItemClickListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                // The clicked view is passed through with the adapter, so the handler can act on
                // the view that was tapped.
                PickerSearchCenterAdapter.onHistoryClearClicked((PickerSearchCenterAdapter) this.target, view);
                return;
            default:
                UmeItemViewBinder.c((UmeItemViewBinder) this.target, view);
                return;
        }
    }
}
