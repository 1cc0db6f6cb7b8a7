/*
 * Turns package-change broadcasts into callbacks on weakly held OnPackageChangeListener objects,
 * always delivered on the main thread. Two receivers, one flagging xSpace, build a
 * PackageChangeEvent from the action, the package name and the extras, and send it to
 * changeHandler as message 1. The handler first drops AppWidgetUtil's cached widget list. Then,
 * holding this instance's lock, it walks the listener list, prunes cleared references and calls
 * each live listener. addListener and removeListener take the same lock. The single instance is
 * created lazily by getInstance.
 */
package com.miui.personalassistant.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.AppWidgetUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PackageInstallReceiver {
    public static volatile PackageInstallReceiver sInstance;
    /**
     * Builds the event on the receiving thread and hands it to changeHandler, so listeners always
     * run on the main looper. Intents with no data are dropped, because the package name is the
     * data URI's scheme-specific part; for a package: URI that part is the name itself.
     */
    public final BroadcastReceiver appChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getData() != null) {
                String action = intent.getAction();
                String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                StringBuilder sb = new StringBuilder("action = ");
                sb.append(intent.getAction());
                sb.append(" packageName = ");
                sb.append(schemeSpecificPart);
                Log.i("PackageInstallReceiver", sb.toString());
                Bundle extras = intent.getExtras();
                Handler handler = PackageInstallReceiver.this.changeHandler;
                if (handler != null) {
                    PackageChangeEvent packageChangeEvent = new PackageChangeEvent();
                    packageChangeEvent.action = action;
                    packageChangeEvent.packageName = schemeSpecificPart;
                    packageChangeEvent.xSpace = false;
                    packageChangeEvent.extras = extras;
                    handler.sendMessage(handler.obtainMessage(1, packageChangeEvent));
                }
            }
        }
    };
    /**
     * Same as appChangeReceiver except for its log text and xSpace = true, which listeners receive
     * as their last argument.
     */
    public final BroadcastReceiver xSpaceChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getData() != null) {
                String action = intent.getAction();
                String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
                StringBuilder sb = new StringBuilder("action = ");
                sb.append(intent.getAction());
                sb.append("  xspace packageName = ");
                sb.append(schemeSpecificPart);
                Log.i("PackageInstallReceiver", sb.toString());
                Bundle extras = intent.getExtras();
                Handler handler = PackageInstallReceiver.this.changeHandler;
                if (handler != null) {
                    PackageChangeEvent packageChangeEvent = new PackageChangeEvent();
                    packageChangeEvent.action = action;
                    packageChangeEvent.packageName = schemeSpecificPart;
                    packageChangeEvent.xSpace = true;
                    packageChangeEvent.extras = extras;
                    handler.sendMessage(handler.obtainMessage(1, packageChangeEvent));
                }
            }
        }
    };
    public final PAApplication app = PAApplication.instance;
    /**
     * Handles only messages with what == 1 whose obj is a PackageChangeEvent; anything else is
     * ignored.
     */
    public final Handler changeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message != null && message.what == 1) {
                Object obj = message.obj;
                if (obj instanceof PackageChangeEvent) {
                    PackageChangeEvent packageChangeEvent = (PackageChangeEvent) obj;
                    PackageInstallReceiver packageInstallReceiver = PackageInstallReceiver.this;
                    String action = packageChangeEvent.action;
                    String packageName = packageChangeEvent.packageName;
                    Bundle extras = packageChangeEvent.extras;
                    boolean xSpace = packageChangeEvent.xSpace;
                    ArrayList arrayList = AppWidgetUtil.cachedWidgets;
                    // Any package change drops AppWidgetUtil's cached widget list. Only a
                    // non-empty list is cleared and set to null; an empty list is left in place.
                    if (arrayList != null && !arrayList.isEmpty()) {
                        AppWidgetUtil.cachedWidgets.clear();
                        AppWidgetUtil.cachedWidgets = null;
                    }
                    // The same lock as addListener and removeListener, so another thread cannot
                    // change the list mid-iteration. Listener callbacks therefore run while the
                    // lock is held.
                    synchronized (packageInstallReceiver) {
                        List list = packageInstallReceiver.listeners;
                        if (list != null) {
                            if (!list.isEmpty()) {
                                Iterator it = packageInstallReceiver.listeners.iterator();
                                while (it.hasNext()) {
                                    OnPackageChangeListener onPackageChangeListener = (OnPackageChangeListener) ((WeakReference) it.next()).get();
                                    // A null referent means the listener was garbage-collected or
                                    // cleared by removeListener; the iterator removes it here.
                                    if (onPackageChangeListener == null) {
                                        it.remove();
                                        DebugLog.logDebug("PackageInstallReceiver", "reference removed");
                                    } else {
                                        onPackageChangeListener.onAppChanged(action, packageName, extras, xSpace);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Holds WeakReference entries and is created on the first addListener. A listener referenced
     * only from here can be collected and then silently stops getting events, so callers must keep
     * their own strong reference.
     */
    public LinkedList listeners;

    /**
     * Carries one broadcast from a receiver to changeHandler as the message's obj.
     */
    public static final class PackageChangeEvent {
        public String action;
        public Bundle extras;
        public String packageName;
        public boolean xSpace;
    }

    public interface OnPackageChangeListener {
        void onAppChanged(String action, String packageName, Bundle extras, boolean xSpace);
    }

    /**
     * Double-checked locking on the volatile sInstance; the application is taken from
     * PAApplication.instance, not from an argument.
     */
    public static PackageInstallReceiver getInstance() {
        if (sInstance == null) {
            synchronized (PackageInstallReceiver.class) {
                if (sInstance == null) {
                    sInstance = new PackageInstallReceiver();
                }
            }
        }
        return sInstance;
    }

    public final void addListener(OnPackageChangeListener onPackageChangeListener) {
        synchronized (this) {
            if (this.listeners == null) {
                this.listeners = new LinkedList();
            }
            // Duplicate check by identity across all entries. A listener whose earlier entry was
            // cleared by removeListener gets a new entry, because the cleared reference now
            // returns null. An empty list skips the scan.
            if (!this.listeners.isEmpty()) {
                int size = this.listeners.size();
                boolean absent = true;
                for (int index = 0; index < size; index++) {
                    if (((WeakReference) this.listeners.get(index)).get() == onPackageChangeListener) {
                        absent = false;
                    }
                }
                if (absent) {
                    this.listeners.add(new WeakReference(onPackageChangeListener));
                }
            } else {
                this.listeners.add(new WeakReference(onPackageChangeListener));
            }
        }
    }

    /**
     * Clears the listener's reference rather than removing it, so a call from inside a dispatch
     * leaves the dispatch's iteration intact; the dispatch prunes the entry.
     */
    public final void removeListener(OnPackageChangeListener onPackageChangeListener) {
        synchronized (this) {
            if (this.listeners != null) {
                for (Object entry : this.listeners) {
                    WeakReference weakReference = (WeakReference) entry;
                    if (weakReference.get() == onPackageChangeListener) {
                        weakReference.clear();
                    }
                }
            }
        }
    }
}
