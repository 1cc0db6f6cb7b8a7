/*
 * Adapts a Kotlin no-argument function to a dialog button listener. Any click invokes the stored
 * action, ignores the dialog and the button index, and discards the action's result.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/*
 * Runs the given action when the button is clicked.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    private final Function0 action;

    public ActionClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.invoke();
    }
}
