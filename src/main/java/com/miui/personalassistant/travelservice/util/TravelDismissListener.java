package com.miui.personalassistant.travelservice.util;

import android.view.View;

import com.miui.personalassistant.service.travel.page.FlightNoOrDialogSupplier;

import miuix.appcompat.app.AlertDialog;

/**
 * Click listener that runs a FlightNoOrDialogSupplier action and then dismisses the dialog it was
 * built with.
 */
public final class TravelDismissListener implements View.OnClickListener {
    public final FlightNoOrDialogSupplier action;
    public final AlertDialog dialog;

    public TravelDismissListener(FlightNoOrDialogSupplier flightNoOrDialogSupplier, AlertDialog alertDialog) {
        this.action = flightNoOrDialogSupplier;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The action runs before the dismiss. If it throws, the dismiss never happens and the
        // dialog stays visible.
        this.action.invoke();
        this.dialog.dismiss();
    }
}
