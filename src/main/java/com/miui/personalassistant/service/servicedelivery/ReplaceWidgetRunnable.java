/*
 * Runnable that swaps a pending placeholder for the real widget view. It uses the widget view,
 * parent, callback and placeholder captured at construction.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.miuiwidget.servicedelivery.view.WidgetContainer;

public final class ReplaceWidgetRunnable implements Runnable {
    public final ServiceDeliveryPendingWidgetView.ReplaceCallback callback;
    public final ViewGroup parent;
    public final ServiceDeliveryPendingWidgetView pendingView;
    public final View widgetView;

    public ReplaceWidgetRunnable(
            View view,
            ViewGroup viewGroup,
            ServiceDeliveryPendingWidgetView.ReplaceCallback replaceCallback,
            ServiceDeliveryPendingWidgetView serviceDeliveryPendingWidgetView) {
        this.widgetView = view;
        this.parent = viewGroup;
        this.callback = replaceCallback;
        this.pendingView = serviceDeliveryPendingWidgetView;
    }

    @Override
    public final void run() {
        View view = this.widgetView;
        ViewGroup viewGroup = this.parent;
        // A null widget view leaves the placeholder in place and only logs a warning.
        if (view != null) {
            // A WidgetContainer parent receives the view through setWidgetView, together with the
            // callback's info and the container's own current widget data. The placeholder is not
            // removed on this path.
            if (viewGroup instanceof WidgetContainer) {
                ((WidgetContainer) viewGroup)
                        .setWidgetView(
                                view,
                                this.callback.info,
                                ((WidgetContainer) viewGroup).getWidgetData());
                return;
            }
            // For any other parent the placeholder is removed first and the widget view is then
            // appended at the end of the child list.
            viewGroup.removeView(this.pendingView);
            viewGroup.addView(view);
            return;
        }
        Log.w("DeliveryPendingWidgetView", "tryReplaceWidget, createWidgetView returned null");
    }
}
