/*
 * Turns two service-status broadcasts into callbacks on a listener held only through a weak
 * reference. Registration and unregistration run on a background thread. An AtomicBoolean lets
 * each state change happen once, so repeated register calls register a single time, and unRegister
 * without a prior register does nothing. Broadcasts are ignored until setOnServiceStatusListener
 * supplies a listener, and again after that listener has been garbage collected, so the caller
 * must keep its own strong reference.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShortCutsReceiver extends BroadcastReceiver {

    private static final String ACTION_SUGGEST = "com.pa.setting.service.suggest";
    private static final String ACTION_RECENT_USE = "com.pa.setting.service.recently_use";

    private WeakReference<OnServiceStatusListener> mListenerWf;

    /**
     * True between a completed registration and the matching unregistration; shared by the
     * background tasks.
     */
    private AtomicBoolean mRegistered = new AtomicBoolean(false);

    public ShortCutsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OnServiceStatusListener listener = mListenerWf == null ? null : mListenerWf.get();
        if (intent == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        // A broadcast without the extra counts as enabled.
        boolean isEnable = intent.getBooleanExtra("service_status", true);
        // Actions other than the two filtered ones fall through without a callback.
        if (ACTION_SUGGEST.equals(action)) {
            listener.onSuggestStatusChanged(isEnable);
        } else if (ACTION_RECENT_USE.equals(action)) {
            listener.onRecentUseStatusChanged(isEnable);
        }
    }

    /**
     * Returns before registration happens, so broadcasts sent in that gap are not received.
     */
    public void register(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (mRegistered.compareAndSet(false, true)) {
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction(ACTION_SUGGEST);
                    filter.addAction(ACTION_RECENT_USE);
                    context.registerReceiver(ShortCutsReceiver.this, filter);
                }
            }
        });
    }

    public void unRegister(final Context context) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Guarding the call keeps unregisterReceiver from running on a receiver that is
                // not registered, which Android rejects with IllegalArgumentException.
                if (mRegistered.compareAndSet(true, false)) {
                    context.unregisterReceiver(ShortCutsReceiver.this);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public void setOnServiceStatusListener(OnServiceStatusListener listener) {
        mListenerWf = new WeakReference<>(listener);
    }

    public interface OnServiceStatusListener {

        void onSuggestStatusChanged(boolean isSuggestServiceEnabled);

        void onRecentUseStatusChanged(boolean isRecentUseServiceEnabled);
    }
}
