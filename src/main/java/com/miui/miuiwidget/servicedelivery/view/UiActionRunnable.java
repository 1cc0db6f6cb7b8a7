/*
 * Runs one of four UI actions on one untyped argument, chosen by type. Type 0 runs a deferred
 * container task. Type 1 resets an action view's background from the theme. Type 2 lifts the width
 * limits on a number picker panel and queues a follow-up task. Any other type records an edit-page
 * click for a string argument.
 */
package com.miui.miuiwidget.servicedelivery.view;

import com.miui.maml.o_2;

import app.stack.StackTracker;

import actionitem.ActionViewHolder;

import miuix.appcompat.app.NumberPickerPanel;

import theme.ThemeDrawables;

/** Runnable whose action is selected by {@code type}. */
public final class UiActionRunnable implements Runnable {
    public final int type;
    public final Object v;

    public UiActionRunnable(Object obj, int i) {
        this.type = i;
        this.v = obj;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                ServiceDeliveryContainer.runDeferredContainerTask((ServiceDeliveryContainer) this.v);
                return;
            case 1:
                ActionViewHolder holder = (ActionViewHolder) this.v;
                holder.view.setBackground(ThemeDrawables.fromAttr(android.R.attr.actionBarItemBackground, holder.context));
                return;
            case 2:
                NumberPickerPanel numberPickerPanel = (NumberPickerPanel) this.v;
                // The width limits are lifted before the follow-up task is posted, so that task
                // runs after these changes have been made.
                numberPickerPanel.b.setMaxWidth(Integer.MAX_VALUE);
                numberPickerPanel.c.setMaxWidth(Integer.MAX_VALUE);
                numberPickerPanel.a.post(new o_2(numberPickerPanel, 2));
                return;
            default:
                // The string argument is passed to the tracker as the second value, after a fixed
                // label.
                StackTracker.trackEditPageClickSimple("\u5e94\u7528", (String) this.v);
                return;
        }
    }
}
