// Stand-in for the ad analytics SDK's tracker (com.xiaomi.analytics): see Analytics.
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    private final Analytics analytics;
    private final String configKey;

    Tracker(Analytics analytics, String configKey) {
        this.analytics = analytics;
        this.configKey = configKey;
    }

    /** An event tied to the default device id. */
    public void track(String appId, AdAction action) {
        track(appId, action, LogEvent.IdType.TYPE_GUID);
    }

    public void track(String appId, AdAction action, LogEvent.IdType idType) {
        Log.i(Analytics.TAG, "track config=" + configKey + " app=" + appId + " id=" + idType
                + (analytics.debugOn ? " (debug) " : " ") + action);
    }
}
