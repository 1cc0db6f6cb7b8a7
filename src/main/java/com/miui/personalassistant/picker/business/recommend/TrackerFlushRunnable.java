package com.miui.personalassistant.picker.business.recommend;

/**
 * Holds no state. Each run records one open event through RecommendTracker.
 */
public final class TrackerFlushRunnable implements Runnable {
    @Override
    public final void run() {
        RecommendTracker.trackOpen();
    }
}
