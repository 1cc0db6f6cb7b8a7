/*
 * Click listener that invokes a PositiveClickAction and then dismisses the given dialog. The
 * action runs first, and an exception from it skips the dismiss.
 */
package com.miui.personalassistant.travelservice.util;

import android.view.View;

import miuix.appcompat.app.AlertDialog;

public final class DialogActionClickListener implements android.view.View.OnClickListener
{
    public final PositiveClickAction action;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view)
    {
        action.invoke();
        dialog.dismiss();
    }

    public DialogActionClickListener(PositiveClickAction positiveclickaction, AlertDialog alertdialog)
    {
        action = positiveclickaction;
        dialog = alertdialog;
    }
}
