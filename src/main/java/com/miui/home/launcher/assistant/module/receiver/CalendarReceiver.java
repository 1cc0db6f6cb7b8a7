/*
 * Turns calendar provider change broadcasts into callbacks on listeners that are held only weakly.
 * getInstance creates one instance around the application context. registerReceiver attaches the
 * inner receiver, and a static flag allows this once per registration cycle. Each matching
 * broadcast walks the listener list under the instance lock. Entries whose listeners were
 * collected are pruned during that walk, so callers must keep a strong reference to keep getting
 * updates.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.personalassistant.config.PALog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CalendarReceiver {

    private static final String TAG = "CalendarReceiver";
    /**
     * Static, so the registration guard is shared by all callers. unRegisterReceiver resets it so
     * that a later registerReceiver can attach again.
     */
    private static AtomicBoolean sRegistered = new AtomicBoolean(false);
    @SuppressLint("StaticFieldLeak")
    private static volatile CalendarReceiver sInstance;
    /**
     * Created on the first addUpdateListener call. It is touched only while holding this
     * instance's monitor.
     */
    private List<WeakReference<CalendarChangeListener>> mListeners;
    private Context mContext;

    private CalendarReceiver(Context context) {
        // The application context is kept, so the long-lived singleton does not hold onto the
        // caller's context.
        mContext = context.getApplicationContext();
    }

    public static CalendarReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CalendarReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CalendarReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        // compareAndSet lets only one of several concurrent callers register. Repeat calls do
        // nothing until unregistration clears the flag.
        if (sRegistered.compareAndSet(false, true)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PROVIDER_CHANGED");
            // The scheme and authority limit matches to content URIs with the calendar authority.
            filter.addDataScheme("content");
            filter.addDataAuthority("com.android.calendar", null);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: " + e.getMessage());
            }
            // The flag is cleared even when unregistering threw, so the next registerReceiver
            // attempts registration again.
            sRegistered.set(false);
        }
    }

    public void addUpdateListener(CalendarChangeListener listener) {
        synchronized (this) {
            if (mListeners == null) {
                mListeners = new LinkedList<>();
            }
            mListeners.add(new WeakReference<>(listener));
        }
    }

    private void traversalListener() {
        synchronized (this) {
            if (mListeners != null && !mListeners.isEmpty()) {
                Iterator<WeakReference<CalendarChangeListener>> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    CalendarChangeListener listener = iterator.next().get();
                    if (listener == null) {
                        iterator.remove();
                        PALog.d(TAG, "reference removed");
                    } else {
                        // Each live listener receives the stored application context, not the
                        // context passed to onReceive.
                        listener.onCalendarChanged(mContext);
                    }
                }
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PROVIDER_CHANGED.equals(action)) {
                traversalListener();
            }
        }
    };

    public interface CalendarChangeListener {
        void onCalendarChanged(Context context);
    }

}
