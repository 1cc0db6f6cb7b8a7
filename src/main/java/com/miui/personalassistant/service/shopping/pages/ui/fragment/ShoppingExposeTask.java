/*
 * Runs one of three jobs chosen by kind on an untyped target. Kind 0 reports the product page
 * exposure of a ShoppingProductFragment, tagged with the page name for its widget type; kind 1
 * asks a TravelDataRepository's data source for its travels; any other kind reports a refresh
 * event for the card at the current position of a WidgetCardTrackDelegate. A target of the wrong
 * type for its kind throws ClassCastException.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.WidgetTypeUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;
import java.util.Map;

import app.report.ComponentReporter;
import app.report.SceneReporter;
import shopping.track.ClickTrack;
import stack.widget.StackTracker;
import app.track2.TrackReporter;
import app.track2.WidgetCardTrackDelegate;
import app.track2.WidgetTracker;
import app.widget.StringPair;

public final class ShoppingExposeTask implements Runnable {
    public final int kind;
    public final Object target;

    public ShoppingExposeTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashMap hashMap;
        int i = this.kind;
        HashMap params = null;
        Object obj = this.target;
        switch (i) {
            case 0:
                int sourceId = ((ShoppingProductFragment) obj).getShoppingViewModel().sourceId;
                int widgetType = WidgetTypeUtils.getWidgetType(((ShoppingProductFragment) obj).getShoppingViewModel().sourceId);
                ComponentReporter product_expose = new ClickTrack(sourceId);
                product_expose.setComponentOriginId(sourceId);
                // The page name is looked up by widget type in SceneReporter's page name map and
                // stored as whole_shopping_open_way; a widget type missing from the map puts null.
                product_expose.put(((Map) SceneReporter.Companion.getPAGE_NAMES()).get(Integer.valueOf(widgetType)), "whole_shopping_open_way");
                // Dispatched as scene 1, the same scene ShoppingExposeItemTask uses for exposure.
                product_expose.dispatchScene(1);
                hashMap = product_expose.getReportData();
                if (hashMap != null) {
                    params = hashMap;
                }
                AppLog2.debugLog("ShoppingTracker", "trackShoppingProductPageExpose: params --> " + params);
                TrackReporter.trackExposeGeneral(params);
                return;
            case 1:
                ((TravelDataRepository) obj).getCrgtDataSource().getTravels();
                return;
            default:
                WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) obj;
                ItemInfo itemInfo = widgetCardTrackDelegate.mWidget.getItemInfo();
                StringPair widgetEvent = widgetCardTrackDelegate.mWidget.getWidgetEvent();
                int widgetIndex = widgetCardTrackDelegate.currentCardPosition();
                // Without item info nothing is reported, so a card whose widget has no ItemInfo
                // sends no event.
                if (itemInfo != null) {
                    // Params are built in this order: base fields from the item, screen location,
                    // default source, event code, the card's position in its module, then stack id
                    // and stack source.
                    HashMap trackParams = WidgetTracker.buildBaseParams(itemInfo);
                    WidgetTracker.putScreenLocation(trackParams);
                    WidgetTracker.putDefaultSource(trackParams, itemInfo);
                    WidgetTracker.putEventCode(trackParams, widgetEvent);
                    trackParams.put("component_location_in_module", Integer.valueOf(widgetIndex));
                    StackTracker.putStackId(trackParams, itemInfo);
                    StackTracker.putStackSource(trackParams, itemInfo);
                    // Sent as a refresh event rather than an expose or click event.
                    TrackReporter.trackEvent("refresh", "603.1.3.1.13821", trackParams);
                    return;
                }
                return;
        }
    }
}
