/*
 * Runs the travel reminder dialog helper later, passing it the application captured at
 * construction.
 */
package com.miui.personalassistant.travelservice;

import com.miui.personalassistant.PAApplication;

public final class ReminderDialogRunnable implements Runnable {
    public final PAApplication app;

    public ReminderDialogRunnable(PAApplication app) {
        this.app = app;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TravelCenter$checkNeedShowTravelReminderDialog$1.showReminderDialog(this.app);
    }
}
