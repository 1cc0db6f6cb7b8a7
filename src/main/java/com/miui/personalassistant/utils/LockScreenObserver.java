/*
 * Turns screen-on, screen-off and user-present broadcasts into callbacks on registered listeners.
 * Listeners are held through WeakReference, and dispatch skips any that have been collected.
 * register and unregister attach and detach the receiver and must be called in pairs. Listeners
 * can be added or removed at any time, and with a null handler the callbacks arrive on the main
 * thread.
 */
package com.miui.personalassistant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监听锁屏广播，通知给注册监听的人
 */
public class LockScreenObserver {
    /**
     * Created lazily by addScreenStatusListener, so it stays null until the first add; each notify
     * method and the remove method guard for that.
     */
    private List<WeakReference<OnScreenStatusChangeListener>> mListeners;

    private Context mContext;
    private IntentFilter mScreenStatusFilter = null;

    /**
     * Maps each of the three filtered actions to its notify method; any other action is ignored.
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
     * Keeps the application context, which is what register and unregister use. The filter is
     * built here, but nothing is received until register is called.
     */
    public LockScreenObserver(Context context) {
        mContext = context.getApplicationContext();
        mScreenStatusFilter = new IntentFilter();
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
    }

    /**
     * The empty default bodies let a listener override only the events it needs.
     */
    public interface OnScreenStatusChangeListener {
        default void onScreenOn(){};

        default void onScreenOff(){};

        default void userPresent(){};
    }

    /**
     * Entries whose listener was collected stay in the list and are skipped here; only
     * removeScreenStatusListener prunes them.
     */
    private void notifyScreenOff() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (WeakReference<OnScreenStatusChangeListener> reference : mListeners) {
                OnScreenStatusChangeListener listener = reference.get();
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        }
    }

    private void notifyScreenOn() {
        if (Util.isEmpty(mListeners)) {
            return;
        }

        for (WeakReference<OnScreenStatusChangeListener> reference : mListeners) {
            OnScreenStatusChangeListener listener = reference.get();
            if (listener != null) {
                listener.onScreenOn();
            }
        }
    }

    private void notifyUserPresent() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (WeakReference<OnScreenStatusChangeListener> reference : mListeners) {
                OnScreenStatusChangeListener listener = reference.get();
                if (listener != null) {
                    listener.userPresent();
                }
            }
        }
    }

    /**
     * The list is created even when listener is null. An identity check against the live
     * references stops the same listener from being added twice.
     */
    public void addScreenStatusListener(OnScreenStatusChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        if (listener == null) {
            return;
        }

        for (WeakReference<OnScreenStatusChangeListener> reference : mListeners) {
            OnScreenStatusChangeListener existListener = reference.get();
            if (existListener == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    public void register() {
        if (mContext != null) {
            // RECEIVER_EXPORTED allows broadcasts from outside the app, such as the system's
            // screen broadcasts, to reach the receiver.
            ContextCompat.registerReceiver(mContext, mScreenStatusReceiver, mScreenStatusFilter, null, null, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    /**
     * While searching, it also drops references whose listener was collected. It stops at the
     * first match, so stale entries after that point remain.
     */
    public void removeScreenStatusListener(OnScreenStatusChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (mListeners == null || mListeners.isEmpty()) {
            return;
        }

        Iterator<WeakReference<OnScreenStatusChangeListener>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OnScreenStatusChangeListener> reference = iterator.next();
            if (reference.get() == null) {
                iterator.remove();
            } else if (reference.get() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    public void unregister() {
        if (mContext != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so this call needs a matching register before it.
            mContext.unregisterReceiver(mScreenStatusReceiver);
        }
    }
}
