/*
 * Cancel listener whose onCancel does nothing, usable wherever a listener is required but no
 * reaction is wanted.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
