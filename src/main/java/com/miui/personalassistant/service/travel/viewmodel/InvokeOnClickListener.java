/*
 * Turns a Kotlin no-argument function into a dialog button listener. Any click runs the function,
 * ignoring the dialog and the button; the dialog is not dismissed here.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import android.content.DialogInterface;

public final class InvokeOnClickListener implements DialogInterface.OnClickListener {
    public final kotlin.jvm.functions.Function0 action;

    public InvokeOnClickListener(kotlin.jvm.functions.Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.action.invoke();
    }
}
