// Stand-in for the flight SDK's SentryObserverHelper (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Observers told when the SDK's code check has finished. */
public class SentryObserverHelper {
    private static final SentryObserverHelper INSTANCE = new SentryObserverHelper();
    private final List<SentryObserver> observers = new CopyOnWriteArrayList<>();

    public static SentryObserverHelper getInstance() { return INSTANCE; }

    public void setObserver(SentryObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public List<SentryObserver> getObserver() { return observers; }

    public interface SentryObserver {
        void finish();
    }
}
