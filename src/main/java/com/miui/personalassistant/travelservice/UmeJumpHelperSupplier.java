/*
 * Supplies a new UmeJumpHelper on each invoke, so callers never share one instance through this
 * supplier.
 */
package com.miui.personalassistant.travelservice;

import com.norsabex.flightsdk.external.util.UmeJumpHelper;

import functions.ActionCallback;

public final class UmeJumpHelperSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return new UmeJumpHelper();
    }
}
