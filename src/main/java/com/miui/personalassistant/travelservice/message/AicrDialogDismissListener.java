/*
 * Dismiss listener that clears the static AicrMessageProvider.currentDialog reference whenever the
 * dialog it is attached to is dismissed.
 */
package com.miui.personalassistant.travelservice.message;

import android.content.DialogInterface;

public final class AicrDialogDismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        AicrMessageProvider.currentDialog = null;
    }
}
