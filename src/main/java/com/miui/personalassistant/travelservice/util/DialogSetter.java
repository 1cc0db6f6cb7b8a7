/*
 * Callback that stores the AlertDialog it receives as the monitor's promo dialog.
 */
package com.miui.personalassistant.travelservice.util;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

public final class DialogSetter implements functions.Callback {
    public final TopActivityMonitor monitor;

    public DialogSetter(TopActivityMonitor topActivityMonitor) {
        this.monitor = topActivityMonitor;
    }

    @Override
    public final Object invoke(Object value) {
        // The value must be an AlertDialog or null. Any other type throws ClassCastException here.
        AlertDialog dialog = (AlertDialog) value;
        this.monitor.setPromoDialog(dialog);
        return Unit.INSTANCE;
    }
}
