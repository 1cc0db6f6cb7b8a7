/*
 * Runnable that, by its variant, either runs the stack edit fragment's input dialog action (0) or,
 * for any other value, treats the stored object as a Context and sends a privacy agreement request
 * carrying the device id and current time.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment;

import android.content.Context;

import com.miui.personalassistant.utils.DeviceIds;

import threadcheck.ThreadChecker;

public final class StackEditRunnable implements Runnable {
    public final int variant;
    public final Object stackEditFragment;

    public StackEditRunnable(Object stackEditFragment, int variant) {
        this.variant = variant;
        this.stackEditFragment = stackEditFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int variant = this.variant;
        Object obj = this.stackEditFragment;
        switch (variant) {
            case 0:
                PickerStackEditFragment.showInputDialogAction((PickerStackEditFragment) obj);
                return;
            default:
                {
                    Context context = (Context) obj;
                    // The device id is read before the lock is taken, so only the request itself
                    // is serialized.
                    String deviceId = DeviceIds.getDeviceId(context);
                    // Locking on ThreadChecker.class serializes agreement requests across threads;
                    // the check below requires running off the main thread.
                    synchronized (ThreadChecker.class) {
                        ThreadChecker.ensureNotMainThread("can not request privacy agree in main thread!");
                        // Current epoch time in milliseconds, as a decimal string.
                        String valueOf = String.valueOf(System.currentTimeMillis());
                        // The application context of the given Context is passed, and the last two
                        // arguments are null.
                        com.miui.privacypolicy.a_2.a(context.getApplicationContext(), "personalassistantnew", deviceId,
                                valueOf, null, null);
                    }
                    return;
                }
        }
    }
}
