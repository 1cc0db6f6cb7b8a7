/*
 * Dialog click listener that passes each click, with the same dialog and button index, to the
 * listener given at construction. When that listener is null the click is ignored, so callers can
 * pass a listener that may be absent.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

public final class ClickListenerWrapper implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener delegate;

    public ClickListenerWrapper(DialogInterface.OnClickListener onClickListener) {
        this.delegate = onClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogInterface.OnClickListener onClickListener = this.delegate;
        if (onClickListener != null) {
            onClickListener.onClick(dialogInterface, which);
        }
    }
}
