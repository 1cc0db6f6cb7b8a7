package com.miui.personalassistant.commute;

import com.miui.personalassistant.util.MiStatUtil;

/**
 * Counts how the commute card's location requests end: which source answered (gps, network,
 * sdk_network), whether in time ("normal") or from the stored point after the timeout, and how
 * long it took; or why no fix came (no_permission, no_manager, no_provider, no_network, timeout).
 */
public class LocationUtils {
    private static final String CATEGORY = "Location";

    private LocationUtils() {
    }

    public static void recordLocationSuccess(String provider, String type, long duration) {
        MiStatUtil.recordCountEvent(CATEGORY, "location_success",
                "provider", provider, "type", type, "duration", String.valueOf(duration));
    }

    public static void recordLocationFailed(String reason) {
        MiStatUtil.recordCountEvent(CATEGORY, "location_failed", "reason", reason);
    }
}
