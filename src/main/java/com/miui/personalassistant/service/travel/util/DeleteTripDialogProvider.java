/*
 * Builds a new themed confirmation dialog from the owner's context on each invoke. It passes the
 * title, message, negative and positive string resources to the builder, and returns the result
 * without showing it here.
 */
package com.miui.personalassistant.service.travel.util;

import com.miui.personalassistant.R;

import miuix.appcompat.app.AlertDialog;

public final class DeleteTripDialogProvider implements kotlin.jvm.functions.Function0 {
    public final ActionModeState owner;

    public DeleteTripDialogProvider(ActionModeState actionModeState) {
        this.owner = actionModeState;
    }

    @Override
    public final Object invoke() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context, R.style.PATravelDeleteDialog);
        builder.y(R.string.pa_travel_delete_dialog_title);
        builder.j(R.string.pa_travel_delete_dialog_message);
        // The negative button gets a listener that only dismisses the dialog.
        builder.m(R.string.pa_travel_delete_dialog_negative, new DismissDialogListener());
        // The positive click goes to a listener that holds the same owner.
        builder.u(R.string.pa_travel_delete_dialog_positive, new EditableScrollClickListener(this.owner));
        return builder.a();
    }
}
