/*
 * Runnable that carries one deferred task as a type code plus two untyped objects and dispatches
 * on the code when run. Code 0 deletes express data for a phone through ExpressUtils, and any
 * other code forwards an Intent to UpdateMaMlDownloadReceiver.
 */
package com.miui.personalassistant.service.express.util;

import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.maml.update.download.UpdateMaMlDownloadReceiver;

public final class ExpressTaskRunnable implements Runnable {
    /**
     * Selects how target and payload are cast in run, so both objects must match the type the code
     * implies.
     */
    public final int taskType;
    public final Object target;
    public final Object payload;

    public ExpressTaskRunnable(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            // Task 0 expects target to be a Context and payload a String; other types throw
            // ClassCastException.
            case 0: {
                Context context = (Context) this.target;
                String s = (String) this.payload;
                ExpressUtils.deleteExpressedForPhone(context, s);
                return;
            }
            // Any code other than 0 lands here and expects a receiver target and an Intent
            // payload.
            default: {
                UpdateMaMlDownloadReceiver receiver = (UpdateMaMlDownloadReceiver) this.target;
                Intent intent = (Intent) this.payload;
                UpdateMaMlDownloadReceiver.handleDownloadIntent(receiver, intent);
                return;
            }
        }
    }

}
