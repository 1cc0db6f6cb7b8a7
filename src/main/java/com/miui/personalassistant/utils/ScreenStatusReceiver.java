/*
 * Turns screen-on, screen-off and user-present broadcasts into callbacks on weakly held
 * OnScreenStatusListener objects, always on the main thread. screenEventReceiver keeps the three
 * actions and posts the action string to mainHandler. mainHandler, holding this instance's lock,
 * walks the listener list, prunes cleared references and calls the matching method. addListener
 * and removeListener take the same lock. The single instance comes from InstanceHolder, and its
 * constructor also starts a background HandlerThread whose handler is exposed as workHandler.
 */
package com.miui.personalassistant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.miui.personalassistant.PAApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ScreenStatusReceiver {
    public final BroadcastReceiver screenEventReceiver;
    /**
     * Holds WeakReference entries and is created on the first addListener. Callers must keep their
     * own strong reference, or the listener may be collected and pruned at the next dispatch.
     */
    public ArrayList listeners;
    public final PAApplication app;
    public final Handler workHandler;
    public final Handler mainHandler;

    /**
     * Every method has an empty default, so a listener overrides only the events it cares about.
     */
    public interface OnScreenStatusListener {
        default void onScreenOff() {
        }

        default void onScreenOn() {
        }

        default void onUserPresent() {
        }
    }

    /**
     * Holder idiom: the JVM builds the instance once, thread-safely, the first time InstanceHolder
     * is touched.
     */
    public static final class InstanceHolder {
        public static final ScreenStatusReceiver instance = new ScreenStatusReceiver();
    }

    public final void addListener(OnScreenStatusListener onScreenStatusListener) {
        synchronized (this) {
            if (this.listeners == null) {
                this.listeners = new ArrayList();
            }
            ArrayList arrayList = this.listeners;
            int size = arrayList.size();
            int index = 0;
            while (index < size) {
                Object entry = arrayList.get(index);
                index++;
                WeakReference weakReference = (WeakReference) entry;
                if (weakReference != null) {
                    OnScreenStatusListener registered = (OnScreenStatusListener) weakReference.get();
                    // Matches by identity. A listener whose old entry was cleared gets a fresh
                    // one, and a null argument is wrapped and then pruned at the next dispatch.
                    if (registered != null && registered == onScreenStatusListener) {
                        return;
                    }
                }
            }
            this.listeners.add(new WeakReference(onScreenStatusListener));
        }
    }

    /**
     * Clears the listener's reference rather than removing it, so a call from inside a dispatch
     * leaves the dispatch's iteration intact; the dispatch prunes the entry.
     */
    public final void removeListener(OnScreenStatusListener onScreenStatusListener) {
        synchronized (this) {
            if (this.listeners != null) {
                for (Object entry : this.listeners) {
                    WeakReference weakReference = (WeakReference) entry;
                    if (weakReference != null && weakReference.get() == onScreenStatusListener) {
                        weakReference.clear();
                    }
                }
            }
        }
    }

    public ScreenStatusReceiver() {
        this.screenEventReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Other actions are ignored. mainHandler is read here, at receive time, after the
                // constructor has assigned it.
                if ("android.intent.action.SCREEN_ON".equals(action) || "android.intent.action.SCREEN_OFF".equals(action) || "android.intent.action.USER_PRESENT".equals(action)) {
                    Message obtainMessage = ScreenStatusReceiver.this.mainHandler.obtainMessage();
                    obtainMessage.obj = action;
                    // what stays 0; mainHandler tells messages apart only by the action string in
                    // obj.
                    obtainMessage.sendToTarget();
                }
            }
        };
        this.app = PAApplication.instance;
        HandlerThread handlerThread = new HandlerThread("pa-screen-status");
        // The thread must be started before getLooper is called; HandlerThread.getLooper waits
        // until the started thread has prepared its looper.
        handlerThread.start();
        this.workHandler = new Handler(handlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(@NonNull Message message) {
                Object obj = message.obj;
                if (obj instanceof String) {
                    String action = (String) obj;
                    ScreenStatusReceiver screenStatusReceiver = ScreenStatusReceiver.this;
                    // Callbacks run while the lock is held, so a slow listener also delays
                    // addListener and removeListener on other threads.
                    synchronized (screenStatusReceiver) {
                        ArrayList arrayList = screenStatusReceiver.listeners;
                        if (arrayList != null) {
                            if (!arrayList.isEmpty()) {
                                Iterator it = screenStatusReceiver.listeners.iterator();
                                while (it.hasNext()) {
                                    OnScreenStatusListener onScreenStatusListener = (OnScreenStatusListener) ((WeakReference) it.next()).get();
                                    if (onScreenStatusListener == null) {
                                        it.remove();
                                        DebugLog.logDebug("ScreenStatusReceiver", "reference removed");
                                    } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                                        onScreenStatusListener.onScreenOn();
                                    } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                                        onScreenStatusListener.onScreenOff();
                                    } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                                        onScreenStatusListener.onUserPresent();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }
}
