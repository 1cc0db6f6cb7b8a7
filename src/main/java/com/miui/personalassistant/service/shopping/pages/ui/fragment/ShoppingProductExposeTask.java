/*
 * Records an exposure analytics event for the product at the stored position in the fragment's
 * current shopping tab. It takes the same steps as the click task: reading the tab id and product,
 * building parameters through ShoppingTrackParams.Factory and logging them. It differs in using
 * event type 1, adding no element-type entry and sending through AnalyticsTracker.trackExpose.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.miui.personalassistant.service.shopping.model.bean.Product;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;

import params.TrackParams;
import app.track2.AnalyticsTracker;
import tracking.ShoppingTrackParams;

public final class ShoppingProductExposeTask implements Runnable {
    public final ShoppingProductFragment fragment;
    public final int position;

    public ShoppingProductExposeTask(ShoppingProductFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        ShoppingProductFragment fragment = this.fragment;
        int tabId = fragment.getViewModel().tabId;
        int tabPosition = ShoppingPageUtils.toTabPosition(fragment.getViewModel().tabId);
        int position = this.position;
        Integer pos = position;
        // An out-of-range position fails here, so no exposure is logged or sent.
        Product product = fragment.getViewModel().products.get(position);
        int defaultIndex = ShoppingTrackParams.defaultIndex;
        TrackParams trackParams = ShoppingTrackParams.Factory.create(tabId, tabPosition, pos, product);
        // Event type 1 marks an exposure, while the click task uses 2.
        trackParams.setEventType(1);
        HashMap params = trackParams.params;
        if (params == null) {
            params = null;
        }
        DebugLog.log("ShoppingTracker", "trackShoppingProductPageExpose: pos --> " + pos + ", params --> " + params);
        AnalyticsTracker.trackExpose(params);
    }
}
