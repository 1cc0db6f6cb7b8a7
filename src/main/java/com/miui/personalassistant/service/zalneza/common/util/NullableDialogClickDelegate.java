/*
 * Wraps an optional dialog click listener so a dialog can always be given a non-null one; clicks
 * pass through with the same dialog and button index.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

public final class NullableDialogClickDelegate implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;

    public NullableDialogClickDelegate(DialogInterface.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogInterface.OnClickListener onClickListener = this.listener;
        // A null wrapped listener makes every click a no-op.
        if (onClickListener != null) {
            onClickListener.onClick(dialogInterface, which);
        }
    }
}
