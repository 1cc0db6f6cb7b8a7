/*
 * Runs one of two deferred actions chosen by an integer type, casting the untyped target to the
 * class that action needs.
 */
package com.miui.personalassistant.service.base;

import miuix.appcompat.internal.app.widget.ActionBarImpl;
import miuix.appcompat.internal.app.widget.ActionBarImpl$c;

public final class DelayedTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DelayedTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            // Type 0 expects a WidgetPreviewCompatActivity target and passes it to the static
            // notifyWidgetRefresh.
            case 0 -> WidgetPreviewCompatActivity.notifyWidgetRefresh(((WidgetPreviewCompatActivity) target));
            // Any other type expects an ActionBarImpl$c target and calls w on its outer
            // ActionBarImpl with that bar's own h and i fields; a target of the wrong class throws
            // ClassCastException.
            default -> {
                ActionBarImpl actionBarImpl = ((ActionBarImpl$c) target).this$0;
                actionBarImpl.w(actionBarImpl.h, actionBarImpl.i);
            }
        }
    }
}
