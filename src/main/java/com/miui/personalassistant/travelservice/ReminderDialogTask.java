/*
 * Runnable that asks the TravelCenter singleton to show the travel reminder for the application
 * captured at construction, on whichever thread runs it.
 */
package com.miui.personalassistant.travelservice;

import com.miui.personalassistant.PAApplication;

public final class ReminderDialogTask implements Runnable {
    public final PAApplication application;

    public ReminderDialogTask(PAApplication application) {
        this.application = application;
    }

    @Override
    public final void run() {
        TravelCenter.INSTANCE.showTravelReminder(this.application);
    }
}
