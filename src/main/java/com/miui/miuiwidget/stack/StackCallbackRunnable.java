/*
 * Runs one of three deferred callbacks chosen by kind, casting the two stored objects to the types
 * that branch expects. Kind 0 applies a collapsed state to a stack layout, kind 1 marks a call and
 * updates one child view of a cell layout, and any other kind passes a Rect to a message's
 * callback. The creator must pair each kind with objects of matching types, or run() fails with a
 * ClassCastException.
 */
package com.miui.miuiwidget.stack;

import android.graphics.Rect;
import android.view.View;

import com.miui.personalassistant.homepage.cell.view.CellLayout;

import marker.CallMarker;
import app.message.Message2;

public final class StackCallbackRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object target;

    public StackCallbackRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.target = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.receiver;
        Object obj2 = this.target;
        switch (this.kind) {
            case 0:
                StackStateManager.applyCollapsedState((StackStateManager) obj, (AbstractStackLayout) obj2);
                return;
            // The mark call comes before updateChildView, so it is recorded even if the update
            // throws.
            case 1: {
                CellLayout cellLayout = (CellLayout) obj;
                CallMarker.mark(1373L);
                cellLayout.updateChildView((View) obj2, true);
                return;
            }
            // Any kind other than 0 or 1 lands here, and a message with no callback is ignored.
            default:
                Message2.Callback callback = ((Message2) obj).callback;
                if (callback != null) {
                    callback.onResult((Rect) obj2);
                    return;
                }
                return;
        }
    }
}
