/*
 * Returns the focus-notification DAO from the travel database singleton, looked up again on every
 * invocation.
 */
package com.miui.personalassistant.travelservice.focusnotification;

public final class FocusNotificationLoader implements functions.ActionCallback {
    @Override
    public final Object invoke() {
        return com.miui.personalassistant.travelservice.database.TravelDatabase.getInstance().getFocusNotificationDao();
    }
}
