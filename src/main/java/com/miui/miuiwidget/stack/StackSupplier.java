/*
 * Supplies one of two objects chosen by kind: 0 returns the shared StackStateManager instance from
 * its companion, and any other kind builds a new SingleLiveEvent on every call.
 */
package com.miui.miuiwidget.stack;

import lifecycle.event.SingleLiveEvent;
import functions.NoArgSupplier;

public final class StackSupplier implements NoArgSupplier {
    public final int kind;

    public StackSupplier(int i) {
        this.kind = i;
    }

    @Override // function.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return StackStateManager.Companion.getInstance();
            default:
                return new SingleLiveEvent<>();
        }
    }
}
