/*
 * Runs one of two deferred actions picked by kind: kind 0 applies the collapsed stack state to a
 * layout being registered, and any other kind relayouts a cell layout after a removal.
 */
package com.miui.miuiwidget.stack;

import com.miui.personalassistant.homepage.cell.view.CellLayout;

import java.util.ArrayList;

public final class StackRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object input;

    public StackRunnable(int kind, Object receiver, Object input) {
        this.kind = kind;
        this.receiver = receiver;
        this.input = input;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StackStateManager.applyCollapsedStateOnRegister((StackStateManager) this.receiver, (AbstractStackLayout) this.input);
                return;
            // Every kind other than 0 lands here, so receiver must be a CellLayout and input an
            // ArrayList, or the casts throw.
            default:
                ((CellLayout) this.receiver).relayoutAfterRemove(null, (ArrayList) this.input);
                return;
        }
    }
}
