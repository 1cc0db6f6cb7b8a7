/*
 * Supplies a new StackStateManager from createInstance on each invoke.
 */
package com.miui.miuiwidget.stack;

import functions.ActionCallback;

public final class StackStateFetchFunction implements ActionCallback {
    @Override
    public final Object invoke() {
        return StackStateManager.createInstance();
    }
}
