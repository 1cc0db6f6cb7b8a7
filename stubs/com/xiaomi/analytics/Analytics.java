// Stand-in for the ad analytics SDK (com.xiaomi.analytics): trackers write each action to the log with its config key and parameters; nothing is sent.
package com.xiaomi.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    static final String TAG = "Analytics";

    private static volatile Analytics sInstance;

    private final Map<String, Tracker> trackers = new HashMap<>();
    volatile boolean debugOn;

    private Analytics() {
    }

    public static Analytics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) {
                    sInstance = new Analytics();
                }
            }
        }
        return sInstance;
    }

    /** The stand-in never uses a bundled analytics engine, so there is nothing to switch. */
    public static void setUseSystemAnalyticsOnly(Context context) {
        Log.d(TAG, "setUseSystemAnalyticsOnly");
    }

    public void setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
    }

    /** One tracker per config key. */
    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = trackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(this, configKey);
            trackers.put(configKey, tracker);
        }
        return tracker;
    }
}
