/*
 * Runs one of two actions, picked by the type set at construction. Type 0 runs an
 * AssistContentView's enter step. Any other type submits a
 * ServiceDeliveryPendingWidgetView.ReplaceRunnable to the shared scheduled pool, so that work
 * leaves the calling thread.
 */
package com.miui.personalassistant.core.view;

import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryPendingWidgetView;

import app.task2.ExecutorHolder;

public final class ViewActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        if (this.type != 0) {
            int i = ServiceDeliveryPendingWidgetView.defaultState;
            ExecutorHolder.getInstance().scheduledPool.execute((ServiceDeliveryPendingWidgetView.ReplaceRunnable) this.target);
            return;
        }
        AssistContentView.invokeOnEnterSf((AssistContentView) this.target);
    }

    public ViewActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
