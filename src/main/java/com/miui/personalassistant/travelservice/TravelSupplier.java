/*
 * Puts two suppliers behind one class, chosen by the id given at construction. Id 0 returns the
 * notification manager of TravelCenter's application, or null. Any other id returns Unit.INSTANCE.
 */
package com.miui.personalassistant.travelservice;

import android.app.Application;
import android.app.NotificationManager;

import com.miui.personalassistant.travelservice.message.AicrMessageProvider;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

import functions.ActionCallback;

public final class TravelSupplier implements ActionCallback {
    public final int $r8$classId;

    public TravelSupplier(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Object invoke() {
        // The id selects which of the bundled suppliers runs.
        switch (this.$r8$classId) {
            // Returns null when TravelCenter has no application yet or the service is not a
            // NotificationManager, so callers must handle null.
            case 0:
                Application application = TravelCenter.INSTANCE.getApplication();
                Object systemService = application != null ? application.getSystemService("notification") : null;
                if (systemService instanceof NotificationManager) {
                    return (NotificationManager) systemService;
                }
                return null;
            // Every id other than 0, including negative ones, lands here and yields Unit.INSTANCE.
            default:
                AlertDialog bindDialog = AicrMessageProvider.currentDialog;
                return Unit.INSTANCE;
        }
    }
}
