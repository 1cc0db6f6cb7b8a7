/*
 * Dismiss handler that finishes the given activity when its dialog closes, but only if the
 * activity's extras ask for it.
 */
package com.miui.personalassistant.service.shortcut.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final Bundle extras;
    public final Activity activity;

    public FinishOnDismissListener(Activity activity, Bundle extras) {
        this.extras = extras;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The flag defaults to false, so extras without the "finishOnDismiss" key leave the
        // activity open.
        if (this.extras.getBoolean("finishOnDismiss", false)) {
            this.activity.finish();
        }
    }
}
