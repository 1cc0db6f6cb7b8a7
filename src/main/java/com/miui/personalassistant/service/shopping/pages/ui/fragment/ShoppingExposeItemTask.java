/*
 * Reports an exposure for the product shown at one list position of a ShoppingProductFragment. It
 * reads the source id and its widget type from the fragment's view model, builds a product report
 * for that position and product, dispatches it as scene 1, logs the resulting data and sends it as
 * a general expose event.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.miui.personalassistant.service.shopping.model.bean.Product;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.report.ComponentReporter;
import shopping.track.ProductTrack;
import app.track2.TrackReporter;

public final class ShoppingExposeItemTask implements Runnable {
    public final ShoppingProductFragment fragment;
    /**
     * Index into the view model's products list; it must be in range or get throws.
     */
    public final int position;

    public ShoppingExposeItemTask(ShoppingProductFragment shoppingProductFragment, int i) {
        this.fragment = shoppingProductFragment;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap;
        ShoppingProductFragment fragment = this.fragment;
        int sourceId = fragment.getShoppingViewModel().sourceId;
        int widgetType = WidgetTypeUtils.getWidgetType(fragment.getShoppingViewModel().sourceId);
        Integer num = this.position;
        Product product = fragment.getShoppingViewModel().products.get(num.intValue());
        int defaultValue = ProductTrack.DEFAULT_VALUE;
        ComponentReporter trackShoppingProductPageExpose = ProductTrack.Builder.create(sourceId, widgetType, num, product);
        // Scene 1 marks an exposure here, while ShoppingItemClickTask dispatches scene 2 for a
        // click on the same kind of report.
        trackShoppingProductPageExpose.dispatchScene(1);
        hashMap = trackShoppingProductPageExpose.getReportData();
        HashMap params = null;
        if (hashMap != null) {
            params = hashMap;
        }
        AppLog2.debugLog("ShoppingTracker", "trackShoppingProductPageExpose: pos --> " + num + ", params --> " + params);
        // A null report map is passed on as null params.
        TrackReporter.trackExposeGeneral(params);
    }
}
