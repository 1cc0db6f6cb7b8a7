/*
 * Reports a click on the product at one list position of a ShoppingProductFragment. Like
 * ShoppingExposeItemTask it builds a product report from the view model's source id, widget type,
 * position and product, but it tags the clicked element type and dispatches scene 2, then logs the
 * data and sends it as a general click event.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.miui.personalassistant.service.shopping.model.bean.Product;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.report.ComponentReporter;
import shopping.track.ProductTrack;
import app.track2.TrackReporter;

public final class ShoppingItemClickTask implements Runnable {
    public final ShoppingProductFragment fragment;
    public final int position;

    public ShoppingItemClickTask(ShoppingProductFragment shoppingProductFragment, int i) {
        this.fragment = shoppingProductFragment;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {

        ShoppingProductFragment fragment = this.fragment;
        int sourceId = fragment.getShoppingViewModel().sourceId;
        int widgetType = WidgetTypeUtils.getWidgetType(fragment.getShoppingViewModel().sourceId);
        int i = this.position;
        Integer valueOf = i;
        // position must be a valid index into products or get throws.
        Product product = fragment.getShoppingViewModel().products.get(i);
        int defaultValue = ProductTrack.DEFAULT_VALUE;
        ComponentReporter trackShoppingProductItemClick = ProductTrack.Builder.create(sourceId, widgetType, valueOf, product);
        // This fixed element type label separates an item click from the settings click that
        // ShoppingViewUpdateTask sends with a different label.
        trackShoppingProductItemClick.put("单个商品", "click_element_type");
        trackShoppingProductItemClick.dispatchScene(2);
        HashMap map = trackShoppingProductItemClick.getReportData();
        if (map == null) {
            map = null;
        }
        AppLog2.debugLog("ShoppingTracker", "trackShoppingProductItemClick: pos --> "+valueOf+", params --> " + map);
        TrackReporter.trackClickGeneral(map);
    }
}
