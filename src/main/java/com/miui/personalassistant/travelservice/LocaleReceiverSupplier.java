/*
 * Supplies a new LocaleBroadcastReceiver on each invoke and keeps no instance of its own.
 */
package com.miui.personalassistant.travelservice;

import functions.ActionCallback;

public final class LocaleReceiverSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return new LocaleBroadcastReceiver();
    }
}
