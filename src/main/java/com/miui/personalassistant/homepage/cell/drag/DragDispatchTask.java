/*
 * Packs one of three deferred actions into a single Runnable chosen by kind, so a caller can post
 * one task with an untyped payload and extra that run() casts back. Kind 0 starts a drag on a
 * controller, kind 1 builds and sends a stock widget click event, and any other kind forwards a
 * floating action button to a listener.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.content.Context;

import app.track2.AnalyticsTracker;

import java.util.HashMap;

import miuix.miuixbasewidget.widget.FloatingActionButton;

import collections.StockTrackingUtil;

public final class DragDispatchTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object extra;

    public DragDispatchTask(int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            // The payload must be a DragController and the extra its DragObject; other types throw
            // ClassCastException.
            case 0: {
                DragController controller = (DragController) payload;
                controller.startDragInternal((DragObject) extra);
                break;
            }
            case 1: {
                StockTrackingUtil.StockTrackInfo info = (StockTrackingUtil.StockTrackInfo) payload;
                Context context = (Context) extra;
                int appWidgetId = info.appWidgetId;
                int itemCount = info.itemCount;
                HashMap data = StockTrackingUtil.createBaseMap(context, appWidgetId, itemCount);
                // A null map from createBaseMap stops the event from being sent at all.
                if (data == null) break;
                if (info.stock != null) {
                    data.put("click_element_area", info.elementType);
                    StockTrackingUtil.putStockBasicInfo(data, info.stock, info.position);
                }
                data.put("click_element_type", info.pageSource);
                StockTrackingUtil.putEditPageOpenWay(data, appWidgetId, info.isFloating);
                // Integer.MIN_VALUE as the widget id selects the first event id; any other id
                // selects the second.
                if (appWidgetId == Integer.MIN_VALUE) {
                    AnalyticsTracker.trackClick("603.39.1.1.49219", data);
                } else {
                    AnalyticsTracker.trackClick("603.18.3.1.19549", data);
                }
                break;
            }
            default: {
                miuix.miuixbasewidget.widget.d_2 listener = ((miuix.miuixbasewidget.widget.j_2) payload).a;
                if (listener != null) listener.c((FloatingActionButton) extra);
                break;
            }
        }
    }
}
