/*
 * Defers one call on a stored target so it can be posted as a Runnable, as WidgetLongPressHelper
 * does with a Handler; the action code picks which call runs.
 */
package com.miui.personalassistant.homepage.utils;

import com.miui.personalassistant.utils.ResultCallback;
import miuix.appcompat.app.AlertDialog;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    // The action selects how the target is handled.
    @Override // java.lang.Runnable
    public final void run() {
        // The target must have the type its code expects, or the cast throws ClassCastException.
        switch (this.action) {
            case 0:
                ((WidgetLongPressHelper.LongPressTouchListener) this.target).performLongClick();
                return;
            case 1:
                AlertDialog.b((AlertDialog) this.target);
                return;
            default:
                ((ResultCallback) this.target).onResult(201);
                return;
        }
    }
}
