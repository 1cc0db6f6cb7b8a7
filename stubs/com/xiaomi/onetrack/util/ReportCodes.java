// Stand-in for the OneTrack analytics SDK's profiler report codes (com.xiaomi.onetrack.util): the code a profiler
// record is filed under, by index; the one index the tree asks for (0) is the discarded-events record.
package com.xiaomi.onetrack.util;

public final class ReportCodes {
    private static final String[] CODES = {"exceed_discard_event"};

    private ReportCodes() {
    }

    public static String get(int index) {
        return index >= 0 && index < CODES.length ? CODES[index] : String.valueOf(index);
    }
}
