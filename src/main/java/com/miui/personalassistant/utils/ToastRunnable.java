/*
 * Shows a short toast of a string resource in the stored context when run, and can be posted to
 * any handler as a Runnable.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Context context;
    public final int messageId;

    public ToastRunnable(Context context, int messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        Toast.makeText(this.context, this.messageId, Toast.LENGTH_SHORT).show();
    }
}
