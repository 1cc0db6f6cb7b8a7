/*
 * Runs one of two deferred tasks picked by taskType. Case 0 reorders a CellLayout's children and
 * notifies the layout about the dragged view held in the DragObject extra. Any other value
 * animates the WidgetAddAnimator target's "radius" value to 0, with the
 * WidgetAddTransitionListener extra attached.
 */
package com.miui.personalassistant.homepage.cell.view;

import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.utils.EaseManager;

import widget.animation.WidgetAddAnimator;
import widget.animation.WidgetAddTransitionListener;

public final class AnimationRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object extra;

    public AnimationRunnable(int taskType, Object target, Object extra) {
        this.taskType = taskType;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        Object target = this.target;
        switch (taskType) {
            case 0:
                CellLayout cellLayout = (CellLayout) target;
                // Placement and the change notification use the same ordered list, so both see one
                // order.
                ArrayList orderedList = cellLayout.collectChildrenInOrder();
                cellLayout.placeChildren(orderedList);
                cellLayout.notifyWidgetChanged(((DragObject) extra).view, orderedList);
                return;
            default:
                Object[] items = {(WidgetAddAnimator) target};
                AnimConfig config = new AnimConfig().setEase(EaseManager.getStyle(-4, new float[]{0.8F})).addListeners((WidgetAddTransitionListener) extra);
                // Logs the start time in milliseconds for timing the add animation.
                DebugLog.logDebug("WidgetAddAnimator", "FRICTION add start " + System.currentTimeMillis());
                Folme.useValue(items).setup("add").to("radius", Float.valueOf(0.0F), config);
        }
    }

}
