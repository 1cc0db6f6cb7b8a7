/*
 * Runs one of three actions from a Runnable. The int given to the constructor picks the action,
 * and the payload is cast to the type that action needs. Action 0 updates a ServiceDeliveryLayout
 * with an empty data set. Action 1 starts drag processing on a PickerDetailFragment. Any other
 * value passes a fixed label and the payload, as a String, to StackTracker.trackEditPageClick.
 */
package com.miui.miuiwidget.servicedelivery.view;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;

import stack.widget.StackTracker;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object payload;

    public ActionRunnable(Object obj, int i) {
        this.action = i;
        this.payload = obj;
    }

    @Override
    public final void run() {
        Object obj = this.payload;
        switch (action) {
            case 0:
                ServiceDeliveryLayout.updateWithEmptyDataSet((ServiceDeliveryLayout) obj);
                return;
            case 1:
                PickerDetailFragment.runStartDragProcessing((PickerDetailFragment) obj);
                return;
            default:
                int defaultFlag = StackExpandLayer.defaultFlag;
                StackTracker.trackEditPageClick("应用", (String) obj);
                return;
        }
    }
}
