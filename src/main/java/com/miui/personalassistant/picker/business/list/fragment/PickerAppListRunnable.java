/*
 * Runs a task chosen by action code. Code 0 shows the app list fragment's initial content. Code 1
 * registers a SystemKeyEventReceiver for back and close-system-dialogs broadcasts and records the
 * outcome in its dispatchPending flag. Any other code dispatches 214 through a ScreenTaskHolder's
 * handler.
 */
package com.miui.personalassistant.picker.business.list.fragment;

import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.SystemKeyEventReceiver;

import screentask.ScreenTaskHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PickerAppListRunnable implements Runnable {

    public final int action;

    public final Object target;

    public PickerAppListRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object obj = this.target;
        switch (action) {
            case 0:
                PickerAppListFragment.runShowInitialContent((PickerAppListFragment) obj);
                return;
            case 1:
                SystemKeyEventReceiver systemKeyEventReceiver = (SystemKeyEventReceiver) obj;
                // The same flag instance is updated on both the success and the failure path
                // below.
                AtomicBoolean atomicBoolean = systemKeyEventReceiver.dispatchPending;
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.miui.personalassistant.action.BACK");
                    intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    // Registration uses the application context with RECEIVER_EXPORTED, so
                    // broadcasts from outside the app, such as the system's CLOSE_SYSTEM_DIALOGS,
                    // are delivered. The null permission means senders need no permission, and the
                    // null scheduler means onReceive runs on the main thread.
                    ContextCompat.registerReceiver(PAApplication.instance, systemKeyEventReceiver, intentFilter, null, null, ContextCompat.RECEIVER_EXPORTED);
                    // The flag flips to true only if it was false, so after a successful
                    // registration it is true whatever it held before.
                    atomicBoolean.compareAndSet(false, true);
                    return;
                } catch (Exception e) {
                    Log.e("com.miui.personalassistant.utils.SystemKeyEventReceiver", "onOpened", e);
                    atomicBoolean.compareAndSet(true, false);
                    return;
                }
            default:
                ((ScreenTaskHolder) obj).handler.dispatch(214);
                return;
        }
    }
}
