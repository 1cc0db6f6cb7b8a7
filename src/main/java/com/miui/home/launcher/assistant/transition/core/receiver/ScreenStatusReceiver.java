/*
 * Tracks screen-on, screen-off and unlock broadcasts through one process-wide instance built on
 * the application context, and passes each event to weakly held listeners. Callers get the
 * instance with get, add listeners, then call register to start delivery and unregister to stop
 * it. The listener list is created on the first add, so an event that arrives before any add does
 * nothing. Because listeners are held weakly, a listener that nothing else references may be
 * collected and is then skipped.
 */
package com.miui.home.launcher.assistant.transition.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenStatusReceiver {
    private Context mContext;
    private IntentFilter mScreenStatusFilter = null;

    /**
     * Created once by get; the context passed on any later call is ignored.
     */
    private static ScreenStatusReceiver sInstance;
    private List<WeakReference<OnScreenStatusChangeListener>> mListeners;

    private ScreenStatusReceiver() {
    }

    /**
     * Keeps the application context so the singleton holds no Activity; the filter lists exactly
     * the three actions the inner receiver dispatches on.
     */
    private ScreenStatusReceiver(Context context) {
        mContext = context.getApplicationContext();
        mScreenStatusFilter = new IntentFilter();
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from each building one.
     */
    public static ScreenStatusReceiver get(Context context) {
        if (sInstance == null) {
            synchronized (ScreenStatusReceiver.class) {
                if (sInstance == null) {
                    sInstance = new ScreenStatusReceiver(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps each of the three actions to its notify method; any other action falls through and is
     * ignored.
     */
    private BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                notifyScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                notifyScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                notifyUserPresent();
            }
        }
    };

    /**
     * Entries whose listener has been collected stay in the list and are skipped here and in the
     * other two notify methods.
     */
    private void notifyScreenOn() {
        if (Util.isEmpty(mListeners)) {
            return;
        }
        for (WeakReference<OnScreenStatusChangeListener> l : mListeners) {
            OnScreenStatusChangeListener listener = l.get();
            if (listener != null) {
                listener.onScreenOn();
            }
        }
    }

    private void notifyScreenOff() {
        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }
        for (WeakReference<OnScreenStatusChangeListener> l : mListeners) {
            OnScreenStatusChangeListener listener = l.get();
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    private void notifyUserPresent() {
        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }
        for (WeakReference<OnScreenStatusChangeListener> l : mListeners) {
            OnScreenStatusChangeListener listener = l.get();
            if (listener != null) {
                listener.userPresent();
            }
        }
    }

    /**
     * Listeners are compared by identity, so adding the same object twice keeps one entry; a null
     * listener returns only after the list exists.
     */
    public void addScreenStatusListener(OnScreenStatusChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }
        for (WeakReference<OnScreenStatusChangeListener> l : mListeners) {
            OnScreenStatusChangeListener current = l.get();
            if (current == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    /**
     * Passing null removes every entry whose listener was already collected, because l.get() then
     * returns null.
     */
    public void removeScreenStatusListener(OnScreenStatusChangeListener listener) {
        if (mListeners != null) {
            mListeners.removeIf(l -> l.get() == listener);
        }
    }

    public void register() {
        if (mContext != null) {
            mContext.registerReceiver(mScreenStatusReceiver, mScreenStatusFilter);
        }
    }

    /**
     * Call only after register; the platform throws IllegalArgumentException for a receiver that
     * is not registered.
     */
    public void unregister() {
        if (mContext != null) {
            mContext.unregisterReceiver(mScreenStatusReceiver);
        }
    }

    public interface OnScreenStatusChangeListener {
        void onScreenOn();
        void onScreenOff();
        void userPresent();
    }
}
