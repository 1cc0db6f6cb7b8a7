package com.miui.personalassistant.picker.business.recommend;

import app.track2.AnalyticsTracker;

import java.util.LinkedHashMap;

/**
 * Holds no state. Each run records the recommend page's open event (RecommendTracker.open's task).
 */
public final class TrackerFlushRunnable implements Runnable {
    @Override
    public final void run() {
        AnalyticsTracker.trackOpen("603.1.22.1.23415", new LinkedHashMap<>());
    }
}
