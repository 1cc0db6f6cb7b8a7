/*
 * Click listener for a dialog button that runs the supplied action and then dismisses the dialog.
 * The action runs while the dialog is still showing, and if it throws, dismiss is never reached.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.View;

import com.miui.personalassistant.picker.business.detail.widget.ActionSupplier;

import miuix.appcompat.app.AlertDialog;

public final class ConfirmClickListener implements android.view.View.OnClickListener
{
    public final ActionSupplier action;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view)
    {
        action.invoke();
        dialog.dismiss();
    }

    public ConfirmClickListener(ActionSupplier actionsupplier, AlertDialog alertdialog)
    {
        action = actionsupplier;
        dialog = alertdialog;
    }
}
