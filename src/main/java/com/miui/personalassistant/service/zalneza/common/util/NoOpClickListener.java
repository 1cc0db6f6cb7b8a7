/*
 * Dialog click listener that ignores every click. The no-argument constructor sets type 1 and the
 * InstallClickListener constructor sets type 0. onClick routes by type to one of two empty
 * methods, so both paths do nothing.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

import com.miui.personalassistant.service.zalneza.setting.model.InstallClickListener;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public NoOpClickListener() {
        this.type = 1;
    }

    private final void ignoreClick(DialogInterface dialogInterface, int which) {
    }

    private final void ignoreDismiss(DialogInterface dialogInterface, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                ignoreClick(dialogInterface, which);
                return;
            default:
                ignoreDismiss(dialogInterface, which);
                return;
        }
    }

    /**
     * The argument is not kept; it only selects type 0.
     */
    public NoOpClickListener(InstallClickListener reminder) {
        this.type = 0;
    }
}
