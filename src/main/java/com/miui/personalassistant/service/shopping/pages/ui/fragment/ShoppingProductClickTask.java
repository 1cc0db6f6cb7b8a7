/*
 * Records a click analytics event for one product in a shopping tab. It reads the tab id and the
 * product at the stored position from the fragment's view model and builds track parameters with
 * ShoppingTrackParams.Factory. It then adds an element-type entry, marks the event as a click,
 * logs the parameters and sends them to AnalyticsTracker.trackClick.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.miui.personalassistant.service.shopping.model.bean.Product;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;

import params.TrackParams;
import app.track2.AnalyticsTracker;
import tracking.ShoppingTrackParams;

public final class ShoppingProductClickTask implements Runnable {
    public final ShoppingProductFragment fragment;
    public final int position;

    public ShoppingProductClickTask(ShoppingProductFragment fragment, int position) {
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
        // The position must be a valid index into products; an out-of-range position fails here,
        // before anything is logged or tracked.
        Product product = fragment.getViewModel().products.get(position);
        int defaultIndex = ShoppingTrackParams.defaultIndex;
        TrackParams trackParams = ShoppingTrackParams.Factory.create(tabId, tabPosition, pos, product);
        // This element-type entry marks the event as a click on a single product; the expose task
        // leaves it out.
        trackParams.put("\u5355\u4e2a\u5546\u54c1", "click_element_type");
        // Event type 2 marks a click, while the expose task uses 1.
        trackParams.setEventType(2);
        HashMap params = trackParams.params;
        if (params == null) {
            params = null;
        }
        DebugLog.log("ShoppingTracker", "trackShoppingProductItemClick: pos --> " + pos + ", params --> " + params);
        AnalyticsTracker.trackClick(params);
    }
}
