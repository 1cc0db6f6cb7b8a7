/*
 * Runs one of two deferred actions chosen by kind. Kind 0 runs the rebound content animation task
 * on a PickerHomeActivity. Any other kind registers a ScreenStatusReceiver's screen receiver for
 * screen on, screen off and user present broadcasts.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.ScreenStatusReceiver;

public final class HomeReceiverRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HomeReceiverRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                PickerHomeActivity.reboundContentAnimTask((PickerHomeActivity) target);
                return;
            default:
                ScreenStatusReceiver screenStatusReceiver = (ScreenStatusReceiver) target;
                // Calling getClass() throws a NullPointerException here if the target is null,
                // before any work is done.
                screenStatusReceiver.getClass();
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.SCREEN_ON");
                    intentFilter.addAction("android.intent.action.SCREEN_OFF");
                    intentFilter.addAction("android.intent.action.USER_PRESENT");
                    ContextCompat.c(screenStatusReceiver.application, screenStatusReceiver.screenReceiver, intentFilter, null, screenStatusReceiver.workHandler);
                    return;
                } catch (Exception e) {
                    boolean logEnabled = AppLog2.enabled;
                    Log.e("ScreenStatusReceiver", "register", e);
                    return;
                }
        }
    }
}
