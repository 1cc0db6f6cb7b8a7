/*
 * Runs one of two actions, picked by the type set at construction. Type 0 runs an
 * AssistContentView's pending action. Any other type tears down the travel monitor's foreground
 * state: it unregisters the monitor's component callbacks and dismisses two overlay dialogs.
 */
package com.miui.personalassistant.core.view;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import miuix.appcompat.app.AlertDialog;

public final class TopActivityCleanupRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TopActivityCleanupRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.runPendingAction((AssistContentView) this.target);
                return;
            // Callbacks are unregistered only when the TravelCenter application and its context
            // are non-null, but the field is cleared either way, so a later run skips this step.
            default: {
                TopActivityMonitor topActivityMonitor = (TopActivityMonitor) this.target;
                ComponentCallbacks componentCallbacks = topActivityMonitor.componentCallbacks;
                if (componentCallbacks != null) {
                    Application application = TravelCenter.application;
                    if (application != null) {
                        Context applicationContext = application.getApplicationContext();
                        if (applicationContext != null) {
                            applicationContext.unregisterComponentCallbacks(componentCallbacks);
                        }
                    }
                }
                topActivityMonitor.componentCallbacks = null;
                // Each dismissal has its own try/finally, so its dialog field is nulled even if
                // dismiss throws. The exception still propagates, so an exception from the first
                // dialog skips the second dialog and the log line.
                try {
                    AlertDialog overlayDialog = topActivityMonitor.overlayDialog;
                    if (overlayDialog != null) {
                        overlayDialog.dismiss();
                    }
                } finally {
                    topActivityMonitor.overlayDialog = null;
                }
                try {
                    AlertDialog messageDialog = AicrMessageProvider.messageDialog;
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                } finally {
                    AicrMessageProvider.messageDialog = null;
                }
                Log.d("travelService_TopActivityMonitor", "12306 left foreground, overlay dialogs dismissed");
                return;
            }
        }
    }
}
