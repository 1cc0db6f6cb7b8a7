// Stand-in for the map SDK's com.autonavi.sdk.util.TimeUtil (not in the tree, not served): DeviceInfo
// stamps its session start and stop as seconds since 2011-01-01 00:00 UTC, which fit its int fields.
package com.autonavi.sdk.util;

public final class TimeUtil {
    private static final long EPOCH_2011_MS = 1293840000000L;

    private TimeUtil() {
    }

    public static long getTimeSecondFrom2011() {
        return (System.currentTimeMillis() - EPOCH_2011_MS) / 1000L;
    }
}
