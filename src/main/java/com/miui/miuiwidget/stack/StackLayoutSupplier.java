/*
 * Returns AbstractStackLayout.createFollowHandConfig() from every invoke call.
 */
package com.miui.miuiwidget.stack;

import functions.ActionCallback;

public final class StackLayoutSupplier implements ActionCallback {
    @Override // callback.ActionCallback
    public final Object invoke() {
        return AbstractStackLayout.createFollowHandConfig();
    }
}
