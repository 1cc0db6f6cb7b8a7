/*
 * Dialog click callback that keeps the context of one send action and hands it back to the dialog
 * builder. The constructor captures the builder, the activity, an index, the entry list and a
 * company string. When the user taps an item, onClick passes all of them, plus the dialog and the
 * tapped position, to the static ExpressDialogBuilder.onSendItemClick.
 */
package com.miui.personalassistant.service.express.util;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

public final class ExpressDialogClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ArrayList expressEntries;
    public final String expressCompany;
    public final ExpressDialogBuilder dialogBuilder;
    public final Activity activity;

    public ExpressDialogClickListener(ExpressDialogBuilder dialogBuilder, Activity activity, int index, ArrayList expressEntries, String expressCompany) {
        this.dialogBuilder = dialogBuilder;
        this.activity = activity;
        this.index = index;
        this.expressEntries = expressEntries;
        this.expressCompany = expressCompany;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and which come from the click, so the handler sees the tapped position
        // alongside the index fixed at construction.
        ExpressDialogBuilder.onSendItemClick(dialogBuilder, activity, index, expressEntries, expressCompany, dialog, which);
    }
}
