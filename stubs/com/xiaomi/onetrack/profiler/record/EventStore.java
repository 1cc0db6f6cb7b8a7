// Stand-in for the OneTrack analytics SDK's profiler record store (com.xiaomi.onetrack.profiler.record): a profiler
// record (its report code and counts) is written to the log, like the SDK's events; nothing is stored or sent.
package com.xiaomi.onetrack.profiler.record;

import com.xiaomi.onetrack.util.Log2;

import java.util.Map;

public final class EventStore {
    private static final EventStore INSTANCE = new EventStore();

    private EventStore() {
    }

    public static EventStore getInstance() {
        return INSTANCE;
    }

    public void addRecordInfo(String code, Map<?, ?> info) {
        Log2.info("EventStore", "profiler record " + code + ": " + info);
    }
}
