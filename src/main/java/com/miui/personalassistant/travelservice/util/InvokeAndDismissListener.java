/*
 * Click listener that runs a FunctionAction and then dismisses the dialog it was built with.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.View;

import com.miui.personalassistant.service.zalneza.common.ui.FunctionAction;

import miuix.appcompat.app.AlertDialog;

public final class InvokeAndDismissListener implements View.OnClickListener {
    public final FunctionAction action;
    public final AlertDialog dialog;

    public InvokeAndDismissListener(FunctionAction functionAction, AlertDialog alertDialog) {
        this.action = functionAction;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The action runs before the dismiss. If the action throws, the dismiss is skipped and the
        // dialog stays open.
        this.action.invoke();
        this.dialog.dismiss();
    }
}
