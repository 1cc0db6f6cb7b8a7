/*
 * Relays a custom step-update broadcast to a single listener without reading the intent. The
 * listener is held weakly, so broadcasts that arrive before setOnChangeListener, or after the
 * listener has been collected, are ignored.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class StepReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.mi.pa.step.update";

    private WeakReference<StepInfoChangeListener> mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            StepInfoChangeListener listener = mListener.get();
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * compareAndSet makes register and unRegister idempotent: a second register, or an unRegister
     * with no prior register, does nothing.
     */
    private AtomicBoolean mRegister = new AtomicBoolean(false);

    public void register(Context context) {
        if (mRegister.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION);
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unRegister(Context context) {
        if (mRegister.compareAndSet(true, false)) {
            context.unregisterReceiver(this);
        }
    }

    public void setOnChangeListener(StepInfoChangeListener listener) {
        // Replaces any earlier listener; the caller must keep its own strong reference or the
        // listener may be collected.
        mListener = new WeakReference<>(listener);
    }
}
