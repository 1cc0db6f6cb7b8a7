/*
 * Broadcast receiver that forwards the sleep-update action to a single SleepInfoChangeListener.
 * register and unRegister flip an AtomicBoolean with compareAndSet, so repeated calls register or
 * unregister at most once, and unRegister without an earlier register does nothing.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

public class SleepReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.mi.pa.sleep.update";
    private AtomicBoolean mRegister = new AtomicBoolean(false);
    private SleepInfoChangeListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener, the broadcast is ignored.
        if (mListener != null) {
            mListener.onChanged();
        }
    }

    public void register(Context context) {
        if (mRegister.compareAndSet(false, true)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            context.registerReceiver(this, filter);
        }
    }

    public void unRegister(Context context) {
        if (mRegister.compareAndSet(true, false)) {
            context.unregisterReceiver(this);
        }
    }

    public void setOnChangeListener(SleepInfoChangeListener listener) {
        mListener = listener;
    }
}
