/*
 * Task that hands its map to EventStore under the first ReportCodes entry. Any exception is logged
 * and swallowed, so a failure never propagates to the profiler thread.
 */
package com.xiaomi.onetrack.profiler;

import com.xiaomi.onetrack.profiler.record.EventStore;
import com.xiaomi.onetrack.util.ReportCodes;

import java.util.Map;

final class ExceedDiscardEventRunnable implements Runnable {
    final Map data;

    public ExceedDiscardEventRunnable(Map data) {
        this.data = data;
    }

    @Override
    public void run() {
        try {
            EventStore.getInstance().addRecordInfo(ReportCodes.get(0), data);
        } catch (Exception e) {
            com.xiaomi.onetrack.util.Log2.error("ProfilerMonitorExecutor", "addRecordInfo failed with " + e.getMessage());
        }
    }

}
