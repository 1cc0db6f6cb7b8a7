/*
 * Maps close-system-dialogs and the app's own BACK broadcast to system-key notifications. The
 * "reason" extra picks a key, and each live weakly held SystemKeyListener gets onSystemKey. As an
 * ActivityLifecycle it also tracks whether input is active. onEnter posts a PickerAppListRunnable
 * unless a dispatch is pending. onLeave schedules a ColdLaunchRunnable two seconds later on a
 * main-looper handler, replacing any earlier one. scheduleDispatch posts an EventTask once per
 * pending flag.
 */
package com.miui.personalassistant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.miui.personalassistant.core.view.ColdLaunchRunnable;
import com.miui.personalassistant.core.view.EventTask;
import com.miui.personalassistant.picker.business.list.fragment.PickerAppListRunnable;

import widget.host.ActivityLifecycle;
import app.task2.TaskScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemKeyEventReceiver extends BroadcastReceiver implements ActivityLifecycle {
    public static final int KEY_NONE = 0;
    /**
     * onEnter checks it and scheduleDispatch consumes it; the shown methods only read it or reset
     * it to false.
     */
    public final AtomicBoolean dispatchPending = new AtomicBoolean(false);
    public Handler handler;
    public boolean isInputActive = false;
    public ArrayList listeners;

    public interface SystemKeyListener {
        void onSystemKey();
    }

    /**
     * Posts one EventTask and clears the flag only when it was set, so a second call before the
     * flag is set again does nothing.
     */
    public final void scheduleDispatch() {
        AtomicBoolean atomicBoolean = this.dispatchPending;
        if (atomicBoolean.get()) {
            atomicBoolean.set(false);
            TaskScheduler.post(new EventTask(this, 2));
        }
    }

    @Override
    public final void onEnter(boolean entered) {
        this.isInputActive = true;
        if (!this.dispatchPending.get()) {
            // While dispatchPending is set, entering posts nothing here.
            TaskScheduler.post(new PickerAppListRunnable(this, 1));
        }
    }

    @Override
    public final void onLeave() {
        this.isInputActive = false;
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        // Cancels a runnable from an earlier onLeave that is still inside its 2000 ms wait.
        // Several quick leaves therefore leave one pending run, 2 s after the latest.
        this.handler.removeCallbacksAndMessages(this);
        // posted with this receiver as token so the next onLeave can cancel it
        this.handler.postDelayed(new ColdLaunchRunnable(this, 2), this, 2000);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        KeyEvent keyEvent = null;
        // The reason decides the key: recentapps, homekey and back become ACTION_DOWN events for
        // KEYCODE_MENU (82), KEYCODE_HOME (3) and KEYCODE_BACK (4). Any other or missing reason
        // leaves keyEvent null and notifies no one.
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action) || "com.miui.personalassistant.action.BACK".equals(action)) {
            String reason = intent.getStringExtra("reason");
            DebugLog.logDebug("com.miui.personalassistant.utils.SystemKeyEventReceiver", "reason : " + reason);
            if ("recentapps".equals(reason)) {
                keyEvent = new KeyEvent(0, 82);
            } else if ("homekey".equals(reason)) {
                keyEvent = new KeyEvent(0, 3);
            } else if ("back".equals(reason)) {
                keyEvent = new KeyEvent(0, 4);
            }
            // The KeyEvent only gates the loop, since listeners get onSystemKey with no argument
            // and cannot tell which key it was. Cleared references are skipped, not removed.
            if (keyEvent != null) {
                ArrayList arrayList = this.listeners;
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    Object entry = arrayList.get(index);
                    WeakReference weakReference = (WeakReference) entry;
                    if (entry != null) {
                        SystemKeyListener systemKeyListener = (SystemKeyListener) weakReference.get();
                        if (systemKeyListener != null) {
                            systemKeyListener.onSystemKey();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        throw null;
    }
}
