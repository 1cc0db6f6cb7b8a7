/*
 * Shows a promo dialog on behalf of a TopActivityMonitor state. It cancels any queued show for
 * that state, dismisses a previous dialog, creates and stores a new one, attaches a dismiss
 * listener, and registers component callbacks with the application context. It then counts the
 * show against the daily and total limits unless the run was caused by a configuration change. Any
 * exception is logged, so nothing propagates out of run().
 */
package com.miui.personalassistant.travelservice.util;

import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.common.util.DialogDismissListener;
import com.miui.personalassistant.travelservice.TravelCenter;

import miuix.appcompat.app.AlertDialog;

public final class PromoDialogRunnable implements Runnable {
    public final TopActivityMonitor.MonitorState state;
    public final TopActivityMonitor monitor;
    public final PAApplication app;
    /**
     * True when this run re-shows the dialog after a configuration change, so the show must not be
     * counted again.
     */
    public final boolean configChanged;

    public PromoDialogRunnable(TopActivityMonitor.MonitorState monitorState, TopActivityMonitor topActivityMonitor, PAApplication application, boolean configChanged) {
        this.state = monitorState;
        this.monitor = topActivityMonitor;
        this.app = application;
        this.configChanged = configChanged;
    }

    @Override
    public final void run() {
        TopActivityMonitor.MonitorState monitorState = this.state;
        TopActivityMonitor topActivityMonitor = this.monitor;
        PAApplication application = this.app;
        try {
            Handler handler = TravelCenter.mainHandler;
            // Removes a queued instance of the pending show runnable so it does not fire again
            // after this show.
            handler.removeCallbacks(monitorState.pendingShowRunnable);
            functions.ActionCallback<AlertDialog> dialogSupplier = monitorState.dialogSupplier;
            // A dialog still held by the state is dismissed before the new one is stored, so two
            // are never left open through this path.
            AlertDialog previousDialog = dialogSupplier.invoke();
            if (previousDialog != null) {
                previousDialog.dismiss();
            }
            // The process and thread ids are captured here and passed to recordShow below.
            int myPid = Process.myPid();
            int myTid = Process.myTid();
            monitorState.dialogSetter.invoke(TopActivityMonitor.createPromoDialog(application, monitorState));
            // If reading back through the supplier gives null, the method returns early: no
            // listener, no callbacks and no count.
            if (dialogSupplier.invoke() == null) {
                return;
            }
            AlertDialog shownDialog = dialogSupplier.invoke();
            if (shownDialog != null) {
                shownDialog.setOnDismissListener(new DialogDismissListener(monitorState, 1, topActivityMonitor, application));
            }
            MyComponentCallbacks myComponentCallbacks = new MyComponentCallbacks(monitorState, topActivityMonitor, application);
            // The callbacks are stored on the state before being registered with the application
            // context.
            monitorState.callbacksSetter.invoke(myComponentCallbacks);
            application.getApplicationContext().registerComponentCallbacks(myComponentCallbacks);
            if (!this.configChanged) {
                // Counts the show using the state's key and its daily and total limits. A
                // configuration-change run skips this and only logs.
                TopActivityMonitor.recordShow(myPid, monitorState.key, myTid, monitorState.dailyLimit, monitorState.totalLimit);
                return;
            }
            Log.i("travelService_TopActivityMonitor", "showPromoDialog[" + monitorState.key + "]: skip count due to config change (dark/light mode switch)");
        } catch (Exception e) {
            Log.e("travelService_TopActivityMonitor", "showPromoDialog[" + monitorState.key + "] failed", e);
        }
    }
}
