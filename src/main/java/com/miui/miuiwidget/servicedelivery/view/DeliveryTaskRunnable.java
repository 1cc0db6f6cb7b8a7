/*
 * Runnable that defers one of four calls, chosen by an integer kind, and casts the stored target
 * and argument to the types that call needs when it runs. Kind 0 rebuilds a
 * ServiceDeliveryContainer's widget containers from a list, kind 1 starts a drag session, and kind
 * 2 completes a picker animation.
 */
package com.miui.miuiwidget.servicedelivery.view;

import app.dispatch.PickerAnimHelper;

import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragSession;

import java.util.List;

import miuix.animation.internal.FolmeEngine;
import miuix.animation.listener.EngineListener;

public final class DeliveryTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DeliveryTaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ServiceDeliveryContainer.rebuildWidgetContainers((ServiceDeliveryContainer) this.target, (List) this.argument);
                return;
            case 1:
                ((DragController) this.target).startDragInternal((DragSession) this.argument);
                return;
            case 2:
                ((PickerAnimHelper) this.target).onComplete(this.argument);
                return;
            // Any kind other than 0, 1 or 2 lands here, so the target must be a FolmeEngine and
            // the argument an EngineListener.
            default:
                FolmeEngine.applyEngineListener((FolmeEngine) this.target, (EngineListener) this.argument);
                return;
        }
    }
}
