/*
 * Runs one of four unrelated actions, chosen by the type code given at construction, using two
 * untyped arguments. The actions are: applying a posted widget list to a container, ending a
 * deferred drag, sending a stock exposure event, or evaluating a script in a web view. run casts
 * each argument to the class its branch expects, so the caller must pair each type with matching
 * arguments; a mismatch only fails at run time with a ClassCastException. Any type other than 0, 1
 * or 2 takes the web-view branch.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;

import com.miui.maml.j_2;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.service.zalneza.web.CommonWebView;
import com.miui.personalassistant.utils.DebugLog;

import collections.StockTrackingUtil;

import app.track2.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

/** Runnable whose action is selected by {@code type}. */
public final class CommandRunnable implements Runnable {
    /**
     * The two payload fields have no fixed meaning; run reads them according to type.
     */
    public final Object first;
    public final Object second;
    public final int type;

    public CommandRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                ServiceDeliveryContainer.applyPostedWidgetList((ServiceDeliveryContainer) this.first, (List) this.second);
                return;
            case 1:
                DragController dragController = (DragController) this.first;
                DragObject dragObject = (DragObject) this.second;
                // The drag is cleared only if it is still the deferred one, so a task posted for a
                // drag that has since been replaced does nothing. endDrag runs only when the same
                // object is also the active drag.
                if (dragController.getDeferredDrag() == dragObject) {
                    dragController.setDeferredDrag(null);
                    if (dragController.getDragObject() == dragObject) {
                        dragController.endDrag();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                Context context = (Context) this.first;
                StockTrackingUtil.StockTrackInfo stockTrackInfo = (StockTrackingUtil.StockTrackInfo) this.second;
                // createBaseMap may return null, and then no event is sent at all.
                HashMap createBaseMap = StockTrackingUtil.createBaseMap(context, stockTrackInfo.appWidgetId, -1);
                HashMap map = null;
                if (createBaseMap != null) {
                    StockTrackingUtil.putStockBasicInfo(createBaseMap, stockTrackInfo.stock, stockTrackInfo.position);
                    map = createBaseMap;
                }
                if (map != null) {
                    // A widget id of Integer.MIN_VALUE selects the first event key; every other id
                    // selects the second.
                    if (stockTrackInfo.appWidgetId == Integer.MIN_VALUE) {
                        AnalyticsTracker.trackExpose("603.39.1.1.49224", map);
                        return;
                    } else {
                        AnalyticsTracker.trackExpose("603.18.5.1.19555", map);
                        return;
                    }
                }
                return;
            default:
                CommonWebView commonWebView = (CommonWebView) this.first;
                String script = (String) this.second;
                // Once the view is destroyed the script is dropped, so a script posted earlier
                // never runs on a torn-down view.
                if (!commonWebView.destroyed) {
                    if (DebugLog.debugEnabled) {
                        j_2.a("sendJavascript: script = ", script, "CommonWebView");
                    }
                    commonWebView.evaluateJavascript(script, null);
                    return;
                }
                return;
        }
    }
}
