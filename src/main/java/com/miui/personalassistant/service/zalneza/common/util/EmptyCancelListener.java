/*
 * Cancel listener with an empty body, for calls that need a listener object and take no action on
 * cancel.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling needs no extra handling
    }
}
