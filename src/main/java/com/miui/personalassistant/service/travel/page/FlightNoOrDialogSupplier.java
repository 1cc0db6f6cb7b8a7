/*
 * Kind 0 returns the flight-number label from an attached manual-entry fragment. Other kinds treat
 * the target as a TopActivityMonitor state. They log that its dialog's negative button was
 * clicked, call its onNegative callback with null and return Unit.
 */
package com.miui.personalassistant.service.travel.page;

import android.util.Log;

import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import functions.ActionCallback;

public final class FlightNoOrDialogSupplier implements ActionCallback {

    public final int kind;

    public final Object target;

    public FlightNoOrDialogSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((TravelFlightManualFragment) this.target).getString(com.miui.personalassistant.R.string.pa_travel_manual_record_label_flight_no);
            default:
                TopActivityMonitor.MonitorState state = (TopActivityMonitor.MonitorState) this.target;
                Log.i("travelService_TopActivityMonitor", state.name + " dialog negative clicked: 取消");
                // onNegative receives null rather than a dialog, so its handler must not depend on
                // the argument.
                state.onNegative.invoke(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
