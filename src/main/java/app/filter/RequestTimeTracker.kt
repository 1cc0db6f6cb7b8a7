/*
 * Measures named request phases with uptime timestamps and reports picker home timings. Callers
 * call markStart and markEnd with the same key and then read the pair once through elapsedTime.
 * reportPickerHomeTime reads two fixed keys, stores the results in PickerStats, and sends a
 * monitor event for slow requests.
 */
package app.filter

import android.os.SystemClock
import android.util.Log
import app.picker.session.PickerStats
import app.track2.AnalyticsTracker

object RequestTimeTracker {

    private val startTimes = LinkedHashMap<String, Long>()
    private val endTimes = LinkedHashMap<String, Long>()

    fun markStart(key: String) {
        startTimes[key] = SystemClock.uptimeMillis()
    }

    fun markEnd(key: String) {
        endTimes[key] = SystemClock.uptimeMillis()
    }

    /**
     * Both marks are removed in finally, even if one is missing. A second read returns 0. Example:
     * start 100, end 350 gives 250.
     */
    fun elapsedTime(key: String): Long {
        try {
            val startTime = startTimes[key] ?: return 0L
            val endTime = endTimes[key] ?: return 0L
            return endTime - startTime
        } finally {
            startTimes.remove(key)
            endTimes.remove(key)
        }
    }

    fun reportPickerHomeTime(hasContent: Boolean) {
        val requestTime = elapsedTime("picker_home_request_0")
        val handleTime = elapsedTime("picker_home_handle_time")
        val logMessage = "picker home time-used(result: ${if (hasContent) 1 else 0}) distribution: " +
                "{request_time: ${requestTime}ms, " +
                "handle_time: ${handleTime}ms}"

        Log.i("RequestTimeTrack.PickerHome", logMessage)

        // Request time goes into endTime and handle time into duration. A missing mark stores 0.
        PickerStats.endTime = requestTime
        PickerStats.duration = handleTime

        // Only requests taking at least 1000 ms are tracked. For example, 999 is logged but not
        // sent.
        if (requestTime >= 1000) {
            val args = HashMap<String, Any>(4)
            args["request_time"] = requestTime
            args["handle_time"] = handleTime
            args["request_result"] = if (hasContent) 1 else 0

            AnalyticsTracker.track("monitor", "603.3.0.1.18792", args)
        }
    }
}
