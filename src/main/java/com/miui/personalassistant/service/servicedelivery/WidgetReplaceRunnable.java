/*
 * Swaps a pending placeholder for a newly created widget view inside the placeholder's parent. If
 * the parent is a WidgetContainer, the container takes the view together with the item and its
 * existing widget data. Otherwise the placeholder is removed and the new view is appended.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.miuiwidget.servicedelivery.view.WidgetContainer;

public final class WidgetReplaceRunnable implements Runnable {
    public final View widgetView;
    public final ViewGroup parent;
    public final ServiceDeliveryPendingWidgetView.ReplaceRunnable widgetParams;
    public final ServiceDeliveryPendingWidgetView pendingWidgetView;

    public WidgetReplaceRunnable(View view, ViewGroup viewGroup, ServiceDeliveryPendingWidgetView.ReplaceRunnable replaceRunnable, ServiceDeliveryPendingWidgetView serviceDeliveryPendingWidgetView) {
        this.widgetView = view;
        this.parent = viewGroup;
        this.widgetParams = replaceRunnable;
        this.pendingWidgetView = serviceDeliveryPendingWidgetView;
    }

    @Override
    public final void run() {
        View view = this.widgetView;
        // A null view leaves the placeholder in place and only logs a warning.
        if (view == null) {
            Log.w("DeliveryPendingWidgetView", "tryReplaceWidget, createWidgetView returned null");
            return;
        }
        ViewGroup viewGroup = this.parent;
        if (viewGroup instanceof WidgetContainer) {
            WidgetContainer widgetContainer = (WidgetContainer) viewGroup;
            // Reuses the container's current widget data, so only the view and the item change.
            widgetContainer.setWidgetView(view, this.widgetParams.getItem(), widgetContainer.getWidgetData());
            return;
        }
        // The new view is appended at the end of the parent, not at the placeholder's old index.
        viewGroup.removeView(this.pendingWidgetView);
        viewGroup.addView(view);
    }
}
